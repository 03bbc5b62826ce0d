/*
 * Reads and writes framed messages in a ByteBuffer: an 8-byte header of tag and body length, then
 * a body of ints, length-prefixed strings padded to four bytes, and fixed 32-byte tickets.
 * Building needs setTag, then beginBuild, the put calls, then finishBuild. Parsing reads fields
 * with the get calls in the order they were written.
 */
package com.garvira.sportal.gateway.msg;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class SacMsg
{
    private ByteBuffer _buf;
    private int _tag;
    private static final byte[] ALIGN_BYTES = new byte[]{0,0,0,0};

    //// static helper
    public SacMsg() { this(null); }

    public static SacMsg wrap(ByteBuffer buf)
    {
        return new SacMsg(buf);
    }
    public static SacMsg wrap(byte[] buf)
    {
        return new SacMsg(ByteBuffer.wrap(buf));
    }

    private SacMsg(ByteBuffer buf)
    {
        _buf = buf!=null ? buf : ByteBuffer.allocate(16*1024);
    }

    //// methods for build
    public SacMsg beginBuild()
    {
        // Clearing drops any earlier message and skips the 8 header bytes, which finishBuild fills
        // in afterwards.
        _buf.clear().position(8);
        return this;
    }

    public ByteBuffer finishBuild()
    {
        // After one putInt, position is 12, so blen is 4; flip sets the limit to 12 and the header
        // is written over bytes 0 to 7.
        int blen = _buf.position() - 8;
        _buf.flip();
        _buf.putInt(_tag).putInt(blen).position(0);
        return _buf;
    }

    public ByteBuffer buffer()
    {
        return _buf;
    }

    public SacMsg setTag(int tag)
    {
        _tag = tag;
        return this;
    }

    public SacMsg putInt(int v)
    {
        _buf.putInt(v);
        return this;
    }

    public SacMsg putStr(String v)
    {
        byte[] data;
        if (v != null) try {
            data = v.getBytes("UTF-8");
        } catch (Exception e) {
            data = v.getBytes();
        } else {
            data = new byte[0];
        }
        _buf.putInt(data.length);
        _buf.put(data);
        // Example: "abc" takes 4 bytes of length, 3 of data and 1 of padding, 8 in all.
        int fill = data.length % 4;
        if (fill != 0) {
            _buf.put(ALIGN_BYTES, 0, 4-fill);
        }
        return this;
    }
    public SacMsg putTicket(byte[] v)
    {
        _buf.put(v==null ? new byte[32] : v);
        return this;
    }
    /// methods for parser
    public int getInt()
    {
        // With fewer than four bytes left, 0 is returned instead of throwing, so a truncated
        // length reads as an empty string.
        if (_buf.position() <= (_buf.limit() - 4)) {
            return _buf.getInt();
        }
        return 0;
    }
    public String getStr()
    {
        int l = getInt();
        if (l < 0 || l > _buf.remaining()) {
            throw new BufferUnderflowException();
        }
        byte[] data = new byte[l];
        _buf.get(data);
        int fill = l % 4;
        if (fill != 0) {
            fill = 4 - fill;
            _buf.position(_buf.position()+fill);
        }
        String s;
        try {
            s = new String(data, "UTF-8");
        } catch (Exception e) {
            s = new String(data);
        }
        return s;
    }
    public byte[] getTicket()
    {
        byte[] k = new byte[32];
        _buf.get(k);
        return k;
    }
}
