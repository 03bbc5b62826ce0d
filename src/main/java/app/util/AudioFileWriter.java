/*
 * Appends raw PCM byte arrays to a file named after the current time, inside an "audio" directory
 * on external storage. One lazily created instance shares a static file and a static stream.
 * createFile must run before the first write. write opens the stream on first use and keeps
 * appending until close, and FileOutputStream(File) truncates the file when a later write reopens
 * it.
 */
package app.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录制音频 - 文件IO
 *
 */

public class AudioFileWriter {
    private static File file;
    private static FileOutputStream stream;
    private static AudioFileWriter instance = null;

    /**
     * 构造函数
     */
    private AudioFileWriter() {
    }

    /**
     * 获取单例
     *
     * @return intance
     */
    public static AudioFileWriter getInstance() {
        if (instance == null) {
            instance = new AudioFileWriter();
        }
        return instance;
    }

    /**
     * 创建文件
     */
    public void createFile() {
        String path = Environment.getExternalStorageDirectory().getPath() + "/audio";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdir();
        }
        // Each call picks a new file, but an already open stream keeps writing to the previous
        // file until close.
        file = new File(path + "/" + System.currentTimeMillis() + ".war");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 关闭流对象
     */
    public void close() {
        if (stream == null) return;
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Cleared even if close threw, so the next write reopens.
        stream = null;
    }

    /**
     * 写入
     *
     * @param pcm pcm数据
     * @return false when the data could not be written
     */
    public boolean write(byte[] pcm) {
        try {
            if (stream == null) {
                stream = new FileOutputStream(file);
            }
            stream.write(pcm);
            Log.e("AudioFileWriter", "写入数据成功 ： " + pcm.length);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // Any IOException, whether from opening or from writing, is printed and returned as
            // false.
            return false;
        }
    }
}
