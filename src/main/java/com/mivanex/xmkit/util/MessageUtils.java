/*
 * Static helpers for message files and types: building timestamped file paths, taking a file's
 * extension, joining path segments, mapping XMMessage.Type to and from its lowercase name, and
 * turning HTML into plain text.
 */
package com.mivanex.xmkit.util;

import com.mivanex.xmkit.model.XMMessage;

import java.io.File;
import java.util.Date;

import org.a.a.b.x;

public class MessageUtils {

    /**
     * 构建文件路径
     *
     * @param folderPath 文件夹路径
     * @param extenstion 文件扩展名
     */
    public static String buildFilePath(String folderPath, String extenstion) {
        StringBuilder sb = new StringBuilder();
        sb.append(folderPath).append(File.separator);
        // The file name is the current time in milliseconds: folder "/tmp/m" and "jpg" give
        // "/tmp/m/<millis>.jpg". Two calls for the same folder within the same millisecond yield
        // the same path.
        sb.append(new Date().getTime()).append(".").append(extenstion);
        return sb.toString();

    }

    /**
     * 获取文件扩展名
     */
    public static String getFileExtension(String path) {
        String filename = new File(path).getName();
        // Only the part after the last dot is kept: "a.tar.gz" gives "gz", while a name with no
        // dot, such as "README", comes back whole.
        String[] split = filename.split("\\.");
        return split != null ? split[split.length - 1] : null;
    }


    /**
     * 用路径分隔符把第二段拼接在路径末尾
     */
    public static String joinPath(String originPath, String extension) {
        StringBuilder sb = new StringBuilder();
        sb.append(originPath).append(File.separator).append(extension);
        return sb.toString();
    }


    /**
     * 消息类型转字符串
     */
    public static String typeToString(XMMessage.Type type) {
        // Constants without a case keep the "text" default. stringToType maps each listed name
        // back to the same constant.
        String result = "text";
        switch (type) {
            case Type_Text:
                result = "text";
                break;
            case Type_Image:
                result = "image";
                break;
            case Type_Preview:
                result = "preview";
                break;
            case Type_Voice:
                result = "voice";
                break;
            case Type_Video:
                result = "video";
                break;
            case Type_File:
                result = "file";
                break;
        }
        return result;
    }


    /**
     * 字符串转消息类型
     */
    public static XMMessage.Type stringToType(String str) {
        // Any unknown string, null included, falls back to Type_Text. equals is called on the
        // literal, so null raises no exception.
        XMMessage.Type type = XMMessage.Type.Type_Text;
        if ("text".equals(str)) {
            type = XMMessage.Type.Type_Text;
        } else if ("image".equals(str)) {
            type = XMMessage.Type.Type_Image;
        } else if ("preview".equals(str)) {
            type = XMMessage.Type.Type_Preview;
        } else if ("voice".equals(str)) {
            type = XMMessage.Type.Type_Voice;
        } else if ("video".equals(str)) {
            type = XMMessage.Type.Type_Video;
        } else if ("file".equals(str)) {
            type = XMMessage.Type.Type_File;
        } else {
            type = XMMessage.Type.Type_Text;
        }
        return type;
    }

    /**
     * 把html文本转换为普通字符串
     */
    public static String htmlToText(String html) {
        // The converted text is trimmed, then each literal lowercase "<br>" becomes a newline;
        // forms such as "<br/>" or "<BR>" are left unchanged.
        String text = x.j(html);
        text = text.trim();
        text = text.replaceAll("\\<br\\>","\n");
        return text;

    }


}
