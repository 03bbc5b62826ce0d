/*
 * Carries one framed request to the local proxy port and reads back one framed reply, using a
 * fresh loopback socket for each call. pingPongMsg opens the connection in the constructor, calls
 * sendAndRecv, then closes without dropping the tunnel. Both failure paths return a JSON string
 * shaped like a gateway reply (errcode, errmsg, data) instead of throwing, so
 * GatewayBroker.execute always has text to parse. close(true) also asks the native library, on a
 * new thread, to drop the tunnel tied to this socket's local port.
 */
package com.garvira.sportal.gateway;

import com.garvira.sportal.jni.SPLibBridge;

import app.Logger;
import app.device.JsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONObject;

public class GatewayBrokerConn
{
	/**
	 * Used as the connect timeout, in milliseconds.
	 */
	public static final int TIMEOUT = 60000;//连接超时时间

	/**
	 * Local port of the loopback socket, which names this connection's tunnel to the native side
	 * in close. It is reset to 0 there so a second close does not send the drop command again.
	 */
	private int app_port = 0;
	private Socket socket;
	private OutputStream output;
	private InputStream input;

    private GatewayBrokerConn() throws IOException {
    	//建立本地端短连接并存储本地端的port
    	socket = new Socket();
    	// The proxy port is fetched from the native library on each construction.
    	SocketAddress address = new InetSocketAddress("127.0.0.1", SPLibBridge.getProxyPort());
    	socket.connect(address, TIMEOUT);//超时时间60000毫秒
    	this.app_port = socket.getLocalPort();
    	input = socket.getInputStream();
    	output = socket.getOutputStream();
    }

    public static String pingPongMsg(String msgid, String data)
    {
        GatewayBrokerConn conn = null;
        try {
        	Logger.info("msgid: " + msgid);
            conn = new GatewayBrokerConn();
            String sRsp = conn.sendAndRecv(msgid, data);
            conn.close(false);
            return sRsp;
        }
        catch (Exception e) {
           // Failures in construction or I/O become a synthetic reply whose errcode is
           // SP_ERR_NETWORK rather than -1, so execute builds a normal GatewayRsp from it.
           Logger.debug("pingPongMsg Exception %s", e.toString());

            StringBuilder sb = new StringBuilder();
            sb.append("{\"errcode\":\"");
            sb.append(GatewayBroker.SP_ERR_NETWORK);
            sb.append("\",\"errmsg\":\"");
            sb.append("未知错误");
            sb.append("\",\"data\":");
            sb.append("{}");
            sb.append("}");
            return sb.toString();
        }
    }
    	
    public void close(boolean dropTunnel) {
        if (null != input) {
            try { input.close(); } catch (Exception e) { }
            input = null;
        }
        if (null != output) {
            try { output.close(); } catch (Exception e) { }
            output = null;
        }
        if (null != socket) {
            try { socket.close(); } catch (Exception e) { }
            socket = null;
        }

        // The drop command runs on its own thread so close does not wait on the native call. The
        // port is captured in json before app_port is cleared below.
        if (dropTunnel && app_port > 0)
        {
            final JSONObject json = new JSONObject();
            JsonUtils.putInt(json, "app_port", app_port);
            Thread t = new Thread() {
                @Override
                public void run() {
                    SPLibBridge.loopbackExeCmdEx("sys_drop_tunnel", json);
                }
            };
            t.start();
        }

        app_port = 0;
    }
    
    public int read(byte[] buf) throws IOException {
    	return read(buf, 0, buf.length);
    }
    
    public String sendAndRecv(String msgid, String data)
    {
        final byte[] bytes = data.getBytes();
        try {
            // The payload is msgid, a comma, then the body. The frame is ASCII "PMSG", a 4-byte
            // big-endian payload length in bytes, then the payload. For example, "sac_logout" with
            // body "{}" gives a 13-byte payload and a 21-byte frame.
            String new_data = msgid + "," + data;
            byte[] new_bytes = new_data.getBytes();
            ByteBuffer buff = ByteBuffer.allocate(new_bytes.length + 8).order(ByteOrder.BIG_ENDIAN);
            buff.put("PMSG".getBytes()).putInt(new_bytes.length).put(new_bytes);
            this.write(buff.array(), 0, buff.array().length);
            byte[] sizeBuf = new byte[4096];
            int got = 0;
            // The reply starts with a 4-byte big-endian length; short reads loop until all 4 bytes
            // arrive, and end of stream fails the call.
            while (got < 4) {
                int rd = read(sizeBuf, got, 4 - got);
                if (rd <= 0) {
                    throw new Exception("网络故障，请重新连接或联系管理员");
                }
                got += rd;
            }
            // Reuses the send buffer, which is at least 8 bytes, to decode the length; clear
            // resets the position so the 4 bytes land at the start before getInt.
            buff.clear();
            buff.put(sizeBuf,0,4).rewind();

            int left = buff.getInt();
            Logger.info(">>>>sendAndRecv left:" + left  + " bytes:" + sizeBuf.length +" buffer:"+buff.capacity() + "msgid: " + msgid + " bytes:" + sizeBuf);
            ByteArrayOutputStream baos = new ByteArrayOutputStream(left);
            // Reads the body in chunks of at most 4096 bytes, so a length of 5000 takes 4096 and
            // then 904. An early end of stream leaves left positive, which the check below
            // reports.
            while (left > 0) {
                int rd = this.read(sizeBuf, 0, Math.min(left, sizeBuf.length));
                if (rd <= 0) {
                    break;
                }
                baos.write(sizeBuf, 0, rd);
                left -= rd;
            }

            if (left > 0) {
                throw new Exception("网络故障，请重新连接或联系管理员");
            }

            return baos.toString();
        } catch (Exception e) {
            // Any failure yields errcode -1 with the exception message, which execute treats as no
            // reply.
            Logger.debug(e);
            StringBuilder sb = new StringBuilder();
            sb.append("{\"errcode\":\"");
            sb.append("-1");
            sb.append("\",\"errmsg\":\"");
            sb.append(e.getMessage());
            sb.append("\",\"data\":");
            sb.append("{}");
            sb.append("}");
            return sb.toString();
        }
    }
    
	/**
	 * Flushes each write so the whole frame reaches the proxy before the read begins.
	 */
	public void write(byte[] buf, int offset, int count) throws IOException {
    	output.write(buf, offset, count);
        output.flush();
    }
    
    public int read(byte[] buf, int offset, int count) throws IOException {
    	return input.read(buf, offset, count);
    }
}
