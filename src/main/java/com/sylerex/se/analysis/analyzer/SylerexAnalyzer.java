package com.sylerex.se.analysis.analyzer;

import org.apache.lucene.analysis.cjk.CJKAnalyzer;

/*
 * 中文分析器：中日韩文字按两字切分，拉丁文字按单词切分
 */
public class SylerexAnalyzer extends CJKAnalyzer {

}
