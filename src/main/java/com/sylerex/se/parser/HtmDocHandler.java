/*
 * Turns an HTML stream into a Lucene document. The stream is parsed into a DOM fragment. Two
 * recursive walks then collect the text of the first title element and of the first body element,
 * leaving out script, link and style elements and comments. A document is always returned, and
 * each field is added only when its text is non-empty.
 */
package com.sylerex.se.parser;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.html.dom.HTMLDocumentImpl;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.cyberneko.html.parsers.DOMFragmentParser;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class HtmDocHandler implements DocumentHandler {
	/**
	 * One parser is kept per handler and reused for each getDocument call.
	 */
	private DOMFragmentParser parser = new DOMFragmentParser();
    public HtmDocHandler(){
    	
    }
    public Document getDocument(InputStream is) throws DocumentHandlerException {
    	DocumentFragment node = new HTMLDocumentImpl().createDocumentFragment();
    	try {
            parser.parse(new InputSource(is), node);
        } catch (IOException e) {
            throw new DocumentHandlerException("Cannot parse HTML document: ", e);
        } catch (SAXException e) {
            throw new DocumentHandlerException("Cannot parse HTML document: ", e);
        }

        Document doc = new Document();

        StringBuffer bodyText = new StringBuffer();
        // One buffer is used for both lookups and is cleared between them with setLength(0).
        getText(bodyText, node, "title");
        String title = bodyText.toString();
        
        bodyText.setLength(0);
        getText(bodyText, node, "body");
        String body = bodyText.toString().trim();

		if (title != null && !title.equals("")) {
			doc.add(new Field("title", title, Field.Store.YES, Field.Index.TOKENIZED,
	                  Field.TermVector.WITH_POSITIONS_OFFSETS));
		}

		if (body != null && !body.equals("")) {
			doc.add(new Field("content", body, Field.Store.COMPRESS, Field.Index.TOKENIZED,
		                 	Field.TermVector.WITH_POSITIONS_OFFSETS));
		}
		
		// If the page has no title text and no body text, the returned document has no fields and
		// is not null.
		return doc;
    }
    
    private void getText(StringBuffer buf, Node node) {
    	// Skipping a node also skips its whole subtree.
    	if(!enabledNode(node)) return;
    	
    	if (node.getNodeType() == Node.TEXT_NODE) {
            // Each text node is trimmed and appended with no separator, so
            // "<p>Hello</p><p>world</p>" yields "Helloworld".
            String text = node.getNodeValue().trim();
            if(text.length() > 0) {
                buf.append(text);
            }
        }

        NodeList children = node.getChildNodes();

        if (children != null) {
        	int len = children.getLength();
        	for(int i=0; i < len; i++) {
        		getText(buf, children.item(i));
        	}
        }
    }
    
    /**
     * Searches depth-first for the first element whose name matches tag, in any letter case, and
     * collects only that element's text. The true result stops the search, so later matching
     * elements are ignored.
     */
    private boolean getText(StringBuffer buf, Node node, String tag) {
    	
    	if (node.getNodeType() == Node.ELEMENT_NODE) {
    	    String name = node.getNodeName();
            if (tag.equalsIgnoreCase(name)) {
                getText(buf, node);
                return true;
            }
        }

        NodeList children = node.getChildNodes();

        if (children != null) {
        	int len = children.getLength();
        	for(int i=0; i < len; i++) {
        		if(getText(buf, children.item(i), tag)) return true;
        	}
        }
        
        return false;
    }
    
    public boolean enabledNode(Node node){
    	if(node.getNodeName().equalsIgnoreCase("script")){ //js
    		return false;
    	}else if(node.getNodeName().equalsIgnoreCase("link")){
    		return false;
    	}else if(node.getNodeName().equalsIgnoreCase("style")){ //行间样式
    		return false;
    	}else if(node.getNodeType() == Node.COMMENT_NODE){ //注释
    		return false;
    	}else{
    		return true;
    	}
    }

    public static void main(String[] args) throws FileNotFoundException, DocumentHandlerException{
    	// Reads test.htm from the working directory and discards the result.
    	FileInputStream fis = new FileInputStream("test.htm");
    	new HtmDocHandler().getDocument(fis);
    }
}
