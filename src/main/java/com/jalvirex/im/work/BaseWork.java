/*
 * Base for the per-function handlers, whose process methods act on a decoded Request. It also
 * builds outgoing packets in one layout. The layout is a little-endian head of TK marker, function
 * number, a zero authenticity flag, a zero sequence number and the body length, then the body and
 * an optional unique key. It decodes UTF-8 bodies back into rows split on STX and values split on
 * SOH.
 */
package com.jalvirex.im.work;

import com.jalvirex.im.Request;
import com.jalvirex.im.util.Constant;
import com.jalvirex.im.util.StringHelper;
import com.jalvirex.ytzq.helpers.SystemHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 
 *         描述: 业务处理基类
 */
public class BaseWork implements Work {

  /**
   * Same values as Constant.Protocol, kept here for subclasses building bodies.
   */
  public static final String SOH = new String(new byte[] { 0x01 });//值与值分隔符
  public static final String STX = new String(new byte[] { 0x02 });//行与行分隔符

  /**
   * Empty default; subclasses override it for their function number.
   */
  @Override
  public void process(Request request) {

  };

  /**
   * 
   * 描述:封送报头
   * @param funcno 功能号
   * @param uniqueKey 为null时不封送
   * @return 报文头字节数组
   */
  public byte[] packHead(int funcno,String uniqueKey) {
	  // The head alone is 18 bytes, or 34 when a unique key is appended.
	  int headLength = Constant.PackageSize.REQUEST_HEAD_LENGTH;
	  if(uniqueKey != null){
		  headLength += Constant.PackageSize.UNIQUEKEY_LENGTH; 
	  }
	  
	  //1、开辟空间来存储返回的报文头
	  ByteBuffer headbuffer = ByteBuffer.allocate(headLength);
	  // The ints below are written little-endian, and the body-length field is always 0 here, so
	  // this head announces no body.
	  headbuffer.order(java.nio.ByteOrder.LITTLE_ENDIAN);
	  
	  //把报头码TK封送到报头中 2 字节
	  headbuffer.put((byte) 0x54).put((byte) 0x4B);
	  
	  //功能号 封送到报文头中    功能号 4字节
	  headbuffer.putInt(funcno);
	  
	  //真实性标志 明文 封送到报文头中   真实性标志4字节
	  headbuffer.putInt(0);
	  
	  //序列号 封送到报文头中   序列号 4字节
	  headbuffer.putInt(0);
	  
	  //报体长度 封送到报文头中,报体长度 4字节
	  headbuffer.putInt(0);
	  
	  // The key is encoded with the platform default charset; longer than 16 bytes overflows the
	  // buffer and throws, shorter leaves zero bytes at the end.
	  if(uniqueKey != null){
		  headbuffer.put(uniqueKey.getBytes());
	  }

	  return headbuffer.array();
  }
  
  /**
   * 封送包，格式为：报文头+参数值……（参数值分隔符是0x01，行分隔符０x02）+uniqueKey
   * 
   * @param funcno 功能号
   * @param valueArray 数据数组
   * @return
   */
  public byte[ ] packArray(int funcno,String[] valueArray,String uniqueKey) {
      try {
          StringBuffer respBody = new StringBuffer();
          // A null array gives an empty body; otherwise each value is followed by SOH and the
          // single row by STX, so {"a","b"} becomes a SOH b SOH STX, 5 bytes.
          if (valueArray != null) {
              for (int i = 0; i < valueArray.length; i++) {
                      respBody.append(valueArray[i])
                              .append(SOH);
              }
              respBody.append(STX);
          }
          
          // The length field counts UTF-8 bytes, not chars, so multi-byte text is sized correctly.
          byte[] bytes = respBody.toString().getBytes("UTF-8");          
          
          int headLength = Constant.PackageSize.REQUEST_HEAD_LENGTH;
          if(uniqueKey != null){
        	  headLength+=Constant.PackageSize.UNIQUEKEY_LENGTH;
          }
          
          int reqContentLength = bytes.length;
          reqContentLength += headLength;
          
          ByteBuffer sentPack = ByteBuffer.allocate(reqContentLength);
          sentPack.order(ByteOrder.LITTLE_ENDIAN);
  		
          //报头码 2字节
          sentPack.put((byte) 0x54).put((byte) 0x4B);
          //功能号 封送到报文头中   功能号 4字节
          sentPack.putInt(funcno);
          //4字节真实性标志（0:明文）
          sentPack.putInt(0);
          //4字节序列号
          sentPack.putInt(0);
          //4字节报体长度   
          sentPack.putInt(bytes.length);
          //报体值
          sentPack.put(bytes);
          
          //uniqueKey
          if(uniqueKey != null){
        	  // The key goes after the body and is not counted in the body-length field.
        	  sentPack.put(uniqueKey.getBytes());//16位uniqueKey
          }
          return sentPack.array();
      } catch (Exception ex) {
          // Any failure, such as a key longer than 16 encoded bytes, is logged and null is
          // returned.
          SystemHelper.e(ex.getMessage());
      }
      return null;
  }

  /**
   * 把二维数组包为字节数组，格式为：报文头+参数值……（参数值分隔符是0x01，行分隔符０x02）+uniqueKey
   * @param funcno 功能号
   * @param valueList
   * @return byte[]
   */
  public byte[ ] packList(int funcno,ArrayList<String[ ]> valueList,String uniqueKey) {
      String[ ] valueArray;
      try {
    	  //拼装返回报文体
          StringBuffer body = new StringBuffer();
          // Each array becomes one row, its values each followed by SOH and the row ended by STX;
          // a null list gives an empty body.
          if (valueList != null) {
              for (Iterator<String[ ]> iter = valueList.iterator(); iter.hasNext();) {
                  valueArray = iter.next();
                  for (int i = 0; i < valueArray.length; i++) {
                	  body.append(valueArray[i])
                                  .append(SOH);
                  }
                  body.append(STX);
              }
          }
          
          byte[] bytes = body.toString().getBytes("UTF-8");
          
          // RESPONSE_HEAD_LENGTH equals REQUEST_HEAD_LENGTH, so packets are sized exactly as in
          // packArray.
          int headLength = Constant.PackageSize.RESPONSE_HEAD_LENGTH;
          if(uniqueKey != null){
        	  headLength+=Constant.PackageSize.UNIQUEKEY_LENGTH;
          }
          
          int reqContentLength = bytes.length;
          reqContentLength += headLength;
          
          ByteBuffer sentPack = ByteBuffer.allocate(reqContentLength);
          sentPack.order(ByteOrder.LITTLE_ENDIAN);
          sentPack.put((byte) 0x54).put((byte) 0x4B);//报头码 2字节
          sentPack.putInt(funcno);//功能号 封送到报文头中   功能号 4字节
          sentPack.putInt(0);//4字节真实性标志（0:明文）
          sentPack.putInt(0);//4字节序列号
          sentPack.putInt(bytes.length);//4字节报体长度
          sentPack.put(bytes);//报体值
          if(uniqueKey != null){
        	  sentPack.put(uniqueKey.getBytes());//16位uniqueKey
          }
          return sentPack.array();
      } catch (Exception ex) {
      }
      // Unlike packArray, a failure here returns null without logging.
      return null;
  }
  
  /**
   * Reverses the body layout of packList: rows split on STX, then values on SOH; any decoding
   * error gives null.
   */
  public ArrayList unPackToList(byte[] data) {
      ArrayList list = null;
      try {
          String s = new String(data, "UTF-8");
          list = new ArrayList();
          String[ ] rowArray = StringHelper.split(s, STX);
          for (int i = 0; i < rowArray.length; i++) {
              String[ ] valueArray = StringHelper.split(rowArray[i], SOH);
              list.add(valueArray);
          }
      } catch (Exception e) {
          list = null;
      }
      return list;
  }
  
  /**
   * 根据协议把字节数组解包为一维数组
   * @param data 输入的字节数组
   * @return
   */
  public String[ ] unPackToArray(byte[ ] data) {
      String[ ] list = null;
      try {
          String s = new String(data, "UTF-8");
          // Treats the whole body as a single row split only on SOH; an error leaves the result
          // null.
          list = StringHelper.split(s, SOH);
      } catch (Exception e) {
      }
      return list;
  }
  
}
