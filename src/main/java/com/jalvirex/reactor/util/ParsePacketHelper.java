/*
 * Splits a string into the pieces that end at each occurrence of a token. splitToken("a|b|", "|")
 * gives {"a", "b"} and "a||" gives {"a", ""}, while text after the last token is not included.
 */
package com.jalvirex.reactor.util;

import java.util.ArrayList;

/**
 * 解释报文帮助类
 *
 */
public class ParsePacketHelper {
    public static String[] splitToken(String strSource, String token) {
    	int startPos = 0;
    	int curPos = strSource.indexOf(token, startPos);
    	ArrayList items = new ArrayList();
    	while (curPos >= 0) {
    		String item = strSource.substring(startPos, curPos);
    		items.add(item);
    		startPos = curPos + token.length();
    		curPos = strSource.indexOf(token, startPos);
    	}
    	String[] itemArray = new String[items.size()];
    	for (int i=0; i<items.size(); i++) {
    		itemArray[i] = (String)items.get(i);
    	}
    	items.clear();
        return itemArray;
    }
}
