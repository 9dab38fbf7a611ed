/*
 * Sends IM packets over a caller-owned Socket, a SocketChannel, or a short-lived blocking
 * connection that can also read one reply. On the blocking path readResponse reads the 18-byte
 * head, checks the TK marker and takes the body length from the head's last int. readBody then
 * reads that many bytes, and unPackToList splits them into rows and values. Any failure on the
 * blocking path comes back as null rather than an exception.
 */
package com.jalvirex.im.util;

import com.jalvirex.ytzq.helpers.SystemHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;

public class SocketHelper {

	/** Connect and read timeout of the blocking send, in ms; on expiry it returns null. */
	private static final int TIMEOUT = 10*1000;

	/**
	 * 发送数据
	 * @param s
	 * @param bytes
	 * @throws Exception
	 */
	public static void send(Socket s,byte[] bytes) throws Exception{
		// The stream is left open; the caller owns the socket.
		OutputStream outstream = s.getOutputStream();
		outstream.write(bytes);
		outstream.flush();
	}
	
	/**
	 * 
	 * 描述:发送消息
	 * @return void
	 * @throws IOException 
	 */
	public static void send(SocketChannel socketChannel, byte[] bytes) throws IOException{
		ByteBuffer sentdata = ByteBuffer
				.allocate(bytes.length);
		sentdata.order(ByteOrder.LITTLE_ENDIAN);
		sentdata.put(bytes);
		((Buffer) sentdata).flip();
		try {
			// Logged, then rethrown so the caller can decide what to do with the channel.
			socketChannel.write(sentdata);
		} catch (IOException e) {
			SystemHelper.e("SocketHelper---"+e.getMessage());
			throw e;
		}
	}

	/**
	 * 阻塞式方法发送数据
	 * @param ip
	 * @param port
	 * @param bytes
	 * @param isRead 发送后是否需要读回应
	 * @return
	 */
	public static ArrayList<String[]> send(String ip,int port,byte[] bytes, boolean isRead){
		ArrayList<String[]> result = null;
		Socket sock = null;
		OutputStream outStream = null;
		InputStream inStream = null;
		try {
			sock = new Socket();
			// Connect and every read time out after TIMEOUT; a timeout falls into the catch and
			// yields null.
			sock.connect(new InetSocketAddress(ip,port), TIMEOUT);
			sock.setSoTimeout(TIMEOUT);
			outStream = sock.getOutputStream();
			inStream = sock.getInputStream();
			outStream.write(bytes);
			outStream.flush();
			// With isRead false only the write is done, and null is returned even on success.
			if(isRead){
				//读取接收的字节
				result = readResponse(inStream);
			}
		} catch (Exception e) {
			result = null;
		}finally {
			// Streams and socket are closed on every path; a failing close also discards a result
			// that was already parsed.
			try{
				if(inStream != null){
					inStream.close();
				}
				if(outStream != null){
					outStream.close();
				}
				if(sock != null){
					sock.close();
				}
			}catch (Exception e) {
				result = null;
			}
		}
		
		return result;
	}
	
	/**
	 * 根据最短长度读取字节数组
	 * @param inStream
	 * @return  
	 * @throws Exception
	 */
	private static ArrayList<String[]> readResponse(InputStream inStream) throws Exception{		
		byte[] buf = new byte[Constant.PackageSize.RESPONSE_HEAD_LENGTH];
		byte[] body = null;
		
		int len = 0;
		
		// Reads until 18 bytes arrive or the stream ends; an early end gives a shorter array and
		// skips the checks below.
		buf = readBody(inStream, buf.length);// the head may come in several segments
		if(buf.length == Constant.PackageSize.RESPONSE_HEAD_LENGTH){
			//检查标识
			if(buf.length < 2){
				return null;
			}
			
			byte[] headTKBuf = new byte[2];
			
			ByteBuffer byteBuffer = ByteBuffer.wrap(buf,0,2);
			byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
			
			byteBuffer.get(headTKBuf);
			// Only a head starting with 'T','K' is accepted; anything else returns null before any
			// body bytes are read.
			if(headTKBuf[0] == 'T' && headTKBuf[1] == 'K'){
				
			}else{
				return null;
			}
			((Buffer) byteBuffer).clear();
			
			//解析长度
			byteBuffer = ByteBuffer.wrap(buf,0,Constant.PackageSize.RESPONSE_HEAD_LENGTH);
			byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
			((Buffer) byteBuffer).position(2);
			byteBuffer.getInt();//解析功能号
			byteBuffer.getInt();//解析真实性位
			byteBuffer.getInt();//解析序号位
			len = byteBuffer.getInt();
			// A zero or negative length returns null, so a reply with an empty body reads as no
			// result.
			if(len <= 0){
				return null;
			}
			
			body = readBody(inStream, len);
		}
		
        int haveRead = body.length;//已经读取到缓冲区的字节数

        // Holds only when the whole body arrived: since buf.length is 18 here, len 40 needs
        // haveRead 40, and a stream that ended early throws.
        if(buf.length+len != Constant.PackageSize.RESPONSE_HEAD_LENGTH+haveRead ){
            throw new Exception("包解析错误");
        }
        
        return unPackToList(body);
	}
	
	/**
	 * 读取报体，缓冲区随实际收到的字节扩增
	 * @param inStream
	 * @param len 报体长度
	 * @return 实际读取到的字节
	 * @throws IOException
	 */
	private static byte[] readBody(InputStream inStream, int len) throws IOException{
		// Starts at most 8192 bytes so a large announced length is not allocated before data
		// arrives; len 20000 starts at 8192.
		byte[] body = new byte[Math.min(len, 8192)];
		int haveRead = 0;
		while(haveRead < len){
			// When full, grows by the smaller of what is still missing and the current size: for
			// len 20000 it grows by 8192 and then by 3616, ending at exactly 20000.
			if(haveRead == body.length){
				body = grow(body, Math.min(len - haveRead, body.length));
			}
			// A read may return fewer bytes than asked; -1 means the peer closed and ends the loop
			// early.
			int n = inStream.read(body, haveRead, body.length - haveRead);
			if(n < 0){
				break;
			}
			haveRead += n;
		}
		// Trimmed to the bytes actually read, so callers can compare the length with what they
		// wanted.
		if(haveRead < body.length){
			byte[] readBytes = new byte[haveRead];
			System.arraycopy(body, 0, readBytes, 0, haveRead);
			body = readBytes;
		}
		return body;
	}
	
	/**
	 * 扩增
	 * @param orgBytes
	 * @param newRegionSize
	 * @return
	 */
	private static byte[] grow(byte[] orgBytes,int newRegionSize){
		byte[] bytesNew = new byte[orgBytes.length+newRegionSize];
		System.arraycopy(orgBytes, 0, bytesNew, 0, orgBytes.length);
		return bytesNew;
	}
	
	/**
	 * 根据协议把字节数组解包为二维数组
	 * 
	 * @param data
	 *            输入的字节数组
	 * @return 每行一个String[]的ArrayList，出错时为null
	 */
	private static ArrayList unPackToList(byte[] data) {
		ArrayList list = null;
		try {
			// Decodes the body as UTF-8, splits rows on STX and then values on SOH; any error
			// yields null, never a partial list.
			String s = new String(data, "UTF-8");
			list = new ArrayList();
			String[] rowArray = StringHelper.split(s,Constant.Protocol.STX);
			for (int i = 0; i < rowArray.length; i++) {
				String[] valueArray = StringHelper.split(rowArray[i],Constant.Protocol.SOH);
				list.add(valueArray);
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}
}
