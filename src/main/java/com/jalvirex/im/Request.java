/*
 * Pairs a decoded packet with the channel it came on, so a Work can read the rows and answer on
 * the same connection. The list is stored as given, not copied.
 */
package com.jalvirex.im;

import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * 收到的一个报文：每行一个ArrayList&lt;String&gt;，以及收到它的连接
 */
public class Request {

	private final SocketChannel socketChannel;
	private final List<ArrayList<String>> dataList;

	public Request(SocketChannel socketChannel, List<ArrayList<String>> dataList) {
		this.socketChannel = socketChannel;
		this.dataList = dataList;
	}

	public List<ArrayList<String>> getDataList() {
		return dataList;
	}

	public SocketChannel getSocketChannel() {
		return socketChannel;
	}
}
