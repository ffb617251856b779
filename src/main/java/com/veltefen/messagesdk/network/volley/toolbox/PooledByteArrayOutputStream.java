/*
 * A byte output stream whose arrays come from a ByteArrayPool and go back to it. The constructor
 * takes a pooled array of at least 256 bytes. Each write first calls ensureCapacity, which swaps
 * in a larger pooled array when the pending bytes would not fit. close and finalize hand the
 * current array back to the pool.
 */
package com.veltefen.messagesdk.network.volley.toolbox;

import com.android.volley.toolbox.ByteArrayPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 由{@link ByteArrayPool}提供缓冲区的ByteArrayOutputStream。
 * 扩容时从池中获取新的缓冲区，并将旧的缓冲区归还到池中。
 */
public class PooledByteArrayOutputStream extends ByteArrayOutputStream {
    /**
     * 用于获取和归还缓冲区的字节池
     */
    public final ByteArrayPool pool;

    /**
     * @param pool    用于获取和归还缓冲区的字节池
     * @param size    初始缓冲区大小，至少为256
     */
    public PooledByteArrayOutputStream(ByteArrayPool pool, int size) {
        this.pool = pool;
        this.buf = pool.getBuf(Math.max(size, 256));
    }

    /**
     * 确保缓冲区还能写入additional个字节，不够时按所需大小的两倍扩容
     *
     * @param additional 将要写入的字节数
     */
    private void ensureCapacity(int additional) {
        int required = this.count + additional;
        if (required <= buf.length) {
            return;
        }

        // Doubling the required size stops a run of small writes from regrowing each time; e.g.
        // count 300 on a 512-byte array with 300 more bytes gives required 600, so the pool is
        // asked for at least 1200 bytes.
        byte[] newBuf = pool.getBuf(required * 2);
        System.arraycopy(buf, 0, newBuf, 0, count);
        // The old array goes back to the pool only after its count bytes have been copied out, so
        // its contents are no longer needed.
        pool.returnBuf(buf);

        buf = newBuf;
    }

    /**
     * 将缓冲区归还到池中后关闭流
     */
    @Override
    public void close() throws IOException {
        pool.returnBuf(buf);
        buf = null;

        super.close();
    }

    /**
     * 将缓冲区归还到池中
     */
    @Override
    public void finalize() {
        pool.returnBuf(buf);
    }

    /**
     * 在复制数据之前确保缓冲区有空间
     */
    @Override
    public synchronized void write(byte buffer[], int offset, int len) {
        ensureCapacity(len);
        super.write(buffer, offset, len);
    }

    /**
     * 在写入单个字节之前，确保缓冲区有空间
     */
    @Override
    public synchronized void write(int oneByte) {
        ensureCapacity(1);
        super.write(oneByte);
    }
}
