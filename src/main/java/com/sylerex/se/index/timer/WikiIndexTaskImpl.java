/*
 * Rebuilds the wiki search index on a daily schedule and then tells the wiki servers to switch to
 * it. willExcute gates the run to the first check inside the configured hour on a new day of the
 * month. excute then loads the live wiki issues and their attachments from the database, switches
 * IndexManager.indexDir, builds the index with WikiIndexManager, stores the new directory name
 * back in the database, and notifies each server. Every setting is read from the context
 * properties under keys prefixed with the task name. All of these methods share the static
 * IndexManager.indexDir.
 */
package com.sylerex.se.index.timer;

import com.sylerex.se.index.IndexManager;
import com.sylerex.se.index.WikiIndexManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WikiIndexTaskImpl extends ITask {

	private static final Log log = LogFactory.getLog(WikiIndexTaskImpl.class);
	/**
	 * Root folder holding the index directories. It is also passed to WikiIndexManager as the data
	 * folder. It is static, so every instance shares it.
	 */
	private static String data_dir;
	private static int start_hour;
	/**
	 * Day of the month of the last run. It stays 0 until the first run, so the first check inside
	 * the start hour always fires.
	 */
	private static int start_day;
	
	static {
		// 加载Oracle JDBC驱动
		try {
			// If the driver class is missing, the stack trace is printed and loading goes on. The
			// later DriverManager calls then fail inside each method.
			Class.forName("oracle.jdbc.driver.OracleDriver");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public boolean init() {
		// init must run before excute, because it sets data_dir, start_hour and
		// IndexManager.indexDir. A database error while reading the stored directory name is only
		// printed, and the name falls back to the default below.
		data_dir = context.getProperty(name + "/wikidir");
		String indexDirName = null;
		try {
			indexDirName = getWikiIndexDir();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 默认取index_data_1目录
		if (indexDirName == null) {
			indexDirName = "index_data_1";
		}
		IndexManager.indexDir = data_dir + "/" + indexDirName;
		
		// This throws NumberFormatException if the start_hour property is missing or is not an
		// integer.
		start_hour = Integer.parseInt(context.getProperty(name + "/start_hour"));
		return true;
	}
	
	// 定时检查是否需要执行任务
	// 应返回true、false
	public boolean willExcute() {

		Date now = new Date();
		boolean isStart = false;
		
		Calendar calendar = Calendar.getInstance();
		// 如果当前时间等于指定时间小时，同时跟上次执行任务的日期相隔, 则执行任务
		if(calendar.get(Calendar.HOUR_OF_DAY) == start_hour 
				&& !(start_day== now.getDate()) ) {
			// Example: with start_hour 2, the first check at 02:10 on the 15th returns true and
			// stores 15. Later checks during that hour see start_day 15 and return false.
			start_day = now.getDate();
			isStart = true;
		} 
		
		return isStart;
	}
	
    /**
     * 取有效的wiki信息
     * @return 有效的wiki信息
     * @throws Exception
     */
    private List getWikiList() throws Exception{
    	
    	List returnValue = new ArrayList();
    	
        String dburl = null, dbUsername = null, dbPwd = null;
        Connection conn = null;
        Statement stmt = null;
        ResultSet resultSet = null;
        
        // The ORDER BY issue_id keeps all attachment rows of one issue next to each other. The
        // grouping loop below depends on that order. The left join still gives one row for an
        // issue with no attachment, and its attachPath is null.
        String stmtStr = "select i.issue_id as issueID,i.issue_title as issueTitle,i.html_file_name as fileName," +
        		" a.attach_path as attachPath from t_wiki_issue i left join t_wiki_attach a";
        stmtStr += " on i.issue_id = a.issue_id and i.issue_version = a.issue_version";
        stmtStr += " where i.status = 3 and i.exp_time > SYSDATE order by i.issue_id";

        try {
        	dburl = context.getProperty(name + "/dburl");
        	dbUsername = context.getProperty(name + "/dbuser");
        	dbPwd = context.getProperty(name + "/dbpwd");
	    	conn = DriverManager.getConnection(dburl , dbUsername, dbPwd);
	    	stmt = conn.createStatement();
	    	resultSet = stmt.executeQuery(stmtStr);
	    	HashMap issueMap = new HashMap();
	    	// Consecutive rows with the same issueID are merged into one map, with attList holding
	    	// one attachPath map per row. Example: rows (1,a), (1,b), (2,null) give two maps:
	    	// issue 1 with [a, b] and issue 2 with [null].
	    	while(resultSet.next()) {
	    		
	    		if(issueMap.isEmpty()) {
		    		issueMap.put("issueID", resultSet.getString("issueID"));
		    		issueMap.put("issueTitle", resultSet.getString("issueTitle"));
		    		issueMap.put("issuePath", resultSet.getString("fileName"));
		    		List attList = new ArrayList();
		    		HashMap attPath = new HashMap();
		    		attPath.put("attachPath", resultSet.getString("attachPath"));
		    		attList.add(attPath);
		    		issueMap.put("attList", attList);
		    	} else if(issueMap.get("issueID").equals(resultSet.getString("issueID"))) {
		    		List attList = (List)issueMap.get("attList");
		    		HashMap attPath = new HashMap();
		    		attPath.put("attachPath", resultSet.getString("attachPath"));
		    		attList.add(attPath);
		    	} else {
		    		returnValue.add(issueMap);
		    		
		    		issueMap = new HashMap();
		    		issueMap.put("issueID", resultSet.getString("issueID"));
		    		issueMap.put("issueTitle", resultSet.getString("issueTitle"));
		    		issueMap.put("issuePath", resultSet.getString("fileName"));
		    		List attList = new ArrayList();
		    		HashMap attPath = new HashMap();
		    		attPath.put("attachPath", resultSet.getString("attachPath"));
		    		attList.add(attPath);
		    		issueMap.put("attList", attList);
		    	}
	    	}
	    	// The map still being built is added after the loop. With no rows at all, this adds
	    	// one empty map.
	    	returnValue.add(issueMap);
        } finally {
        	try {
        		// Any error from close, including the one raised when the connection was never
        		// opened, is ignored.
        		conn.close();
        	} catch(Exception e) {};
        }
    	
    	
    	return returnValue;
    	
    }
    
    /**
     * 取wiki当前的索引目录
     * @return 索引目录
     * @throws Exception
     */
    private String getWikiIndexDir() throws Exception{
    	
    	String returnValue = null;
    	
        String dburl = null, dbUsername = null, dbPwd = null;
        Connection conn = null;
        Statement stmt = null;
        ResultSet resultSet = null;
        
        String stmtStr = "select p.param_value as paramValue from t_system_param p where p.param_name = '当前索引目录'";

        try {
        	dburl = context.getProperty(name + "/dburl");
        	dbUsername = context.getProperty(name + "/dbuser");
        	dbPwd = context.getProperty(name + "/dbpwd");
	    	conn = DriverManager.getConnection(dburl , dbUsername, dbPwd);
	    	stmt = conn.createStatement();
	    	resultSet = stmt.executeQuery(stmtStr);
	    	// If several rows match, the last one wins. If none match, the method returns null and
	    	// init uses the default directory.
	    	while(resultSet.next()) {
	    		returnValue = resultSet.getString("paramValue");
	    	}
        } finally {
        	try {
        		conn.close();
        	} catch(Exception e) {};
        }
    	
    	return returnValue;
    }
    
    /**
     * 将创建完索引的目录名称保存到数据库
     * @throws Exception
     */
    private void updateDBValue() throws Exception{
    	
        String dburl = null, dbUsername = null, dbPwd = null;
        Connection conn = null;
        PreparedStatement stmt = null;

        try {
        	dburl = context.getProperty(name + "/dburl");
        	dbUsername = context.getProperty(name + "/dbuser");
        	dbPwd = context.getProperty(name + "/dbpwd");
	    	conn = DriverManager.getConnection(dburl , dbUsername, dbPwd);
	    	// Only the last path segment is saved. Example: "/data/wiki/index_data_2" stores
	    	// "index_data_2". If there is no separator, index stays -1 and the whole string is
	    	// stored.
	    	int index = IndexManager.indexDir.lastIndexOf("/");
	    	if(index == -1) {
	    		index = IndexManager.indexDir.lastIndexOf("\\");
	    	}
	    	// 将目录名称保存
	    	String stmtStr = "update t_system_param set param_value = ? where param_name = '当前索引目录'";
	    	stmt = conn.prepareStatement(stmtStr);
	    	stmt.setString(1, IndexManager.indexDir.substring(index + 1));
	    	stmt.executeUpdate();
        } finally {
        	try {
        		conn.close();
        	} catch(Exception e) {};
        }
    	
    }
	// 定时任务主函数
	// 返回true、false
	public boolean excute() throws TaskException {
		try {
			// The database is updated only after createIndex returns. An exception at any step
			// stops the rest of the steps, and excute returns false.
			List list = this.getWikiList();
			log.info("获取有效知识点，数量[" + list.size() + "]...");

			log.info("切换索引文件目录...");
			IndexManager.switchIndexDir();
			
			log.info("开始在[" + IndexManager.indexDir + "]创建索引文件...");
			(new WikiIndexManager(list, data_dir)).createIndex();
			
			log.info("开始修改参数[当前索引目录]的值到数据库...");
			updateDBValue();
			
			log.info("索引创建成功，通知应用服务器进程切换索引...");
			// 通知服务器进程切换索引
			String wikis= context.getProperty(name + "/wiki_server");
			String []wikiServer = wikis.split(";");
			for(int i = 0; i < wikiServer.length; i++) {
				// wiki_server is split on ';', so two entries give two notifications. The fixed
				// path and query are appended to each entry.
				String url = wikiServer[i] + "/wiki/sylerex.se?switchindex=true";
				
				log.info("开始通知服务器[" + wikiServer[i] + "]");
				
				// 共尝试通知3次, 成功一次即停止
				for (int t = 0; t < 3; t++) {
					// A server that fails all three attempts is only logged. The task still
					// returns true.
					if (notifyServer(url)) {
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	private boolean notifyServer(String url){
		boolean result = false;
		BufferedReader br = null;
		
		try {
			URLConnection conn = new URL(url).openConnection();
			br = new BufferedReader(new InputStreamReader(conn
					.getInputStream()));
			
			String prot = br.readLine();
			// Success requires the first response line to be "ok", in any letter case. Any
			// exception also counts as a failed attempt.
			if (prot != null && prot.equalsIgnoreCase("ok")) {
				result = true;
			}
		}catch(Exception e){
			e.printStackTrace();
			
			return false;
		}
		finally{
			try{
				if(br!=null)
					br.close();
			}catch(IOException e){
				//ignore it
			}
		}
		 
		return result;
	}
	
	public static void main(String args[]) throws TaskException, IOException{
		// task.config is loaded from the classpath root. The task name wiki_index sets the key
		// prefix, for example "wiki_index/dburl".
		InputStream is = TaskExcuter.class.getResourceAsStream("/task.config");
		Properties p = new Properties();
		p.load(is);
		
		log.info("装载配置文件成功：");
		p.list(System.out);
		
		WikiIndexTaskImpl indexTask = new WikiIndexTaskImpl();
		indexTask.setContext(p);
		indexTask.setName("wiki_index");
		indexTask.init();
		indexTask.excute();
	}
}
