/*
 * Splits message text into ordered TextGroup segments (bracketed face names, newlines, chars
 * flagged as emoji, plain text) and turns face groups into image spans sized to the text.
 * dealTextForGroup calls dealTrGroup, which calls dealEmojiGroup, and each passes down an offset
 * so that every group's start and end index the original string. The list form of dealImageText
 * rebuilds the text from those groups and places spans at those offsets. Face images come from a
 * path template in which "#id" is replaced by the face id, and image errors are printed and
 * returned as null. All methods are static and share no state, and the rest are small helpers for
 * hex strings, stream reading and full-width conversion.
 */
package com.cf.uniplugin.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.cf.uniplugin.vo.Face;
import com.cf.uniplugin.vo.TextGroup;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    /**
     * Offsets are reused on the rebuilt text, so the groups must cover the text in order with no
     * gaps, as dealTextForGroup produces them. Any exception makes the whole result null rather
     * than partly spanned text.
     */
    public static SpannableStringBuilder dealImageText(List<Face> faceList, String downloadHttpPath, List<TextGroup> groupList, float textSize) {
        try {
            //匹配具体的表情链接地址
            SpannableStringBuilder span = new SpannableStringBuilder();
            Face face = null;
            for (TextGroup group : groupList) {
                span.append(group.getText());
                if (group.isNeed2Img()) {
                    face = null;
                    for (Face f : faceList) {
                        // A face matches only when its name in square brackets equals the whole
                        // group text, so a group like "[smile]" needs a face named "smile".
                        if (("[" + f.getName() + "]").equals(group.getText())) {
                            face = f;
                            break;
                        }
                    }
                    if (face != null) {
                        URL url = new URL(downloadHttpPath.replaceAll("#id", face.getId().toString()));
                        // Only the path part of the built URL is used as a file path. If decoding
                        // fails the drawable is null, setBounds throws, and the catch returns null
                        // for the whole text.
                        Drawable drawable = Drawable.createFromPath(url.getPath());
                        // The image is a square whose side is textSize rounded, so 15.6 gives 16
                        // by 16.
                        drawable.setBounds(0, 0, Math.round(textSize), Math.round(textSize));

                        span.setSpan(new MyImageSpan(drawable), group.getStart(), group.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            return span;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Looks up the face by numeric id rather than by name, and returns null when no face has that
     * id.
     */
    public static SpannableString dealImageText(Context context, List<Face> faceList, String downloadHttpPath, int faceId, float textSize) {
        // 找到表情，生成span
        Face face = null;
        for (Face f : faceList) {
            if (f.getId().intValue() == faceId) {
                face = f;
                break;
            }
        }
        if (face != null) {
            return dealImageText(context, downloadHttpPath, face, textSize);
        }
        return null;
    }

    /**
     * faceName must include the brackets, such as "[smile]", and null is returned when no face
     * matches.
     */
    public static SpannableString dealImageText(Context context, List<Face> faceList, String downloadHttpPath, String faceName, float textSize) {
        Face face = null;
        for (Face f : faceList) {
            if (("[" + f.getName() + "]").equals(faceName)) {
                face = f;
                break;
            }
        }
        if (face != null) {
            return dealImageText(context, downloadHttpPath, face, textSize);
        }
        return null;
    }

    /**
     * The returned text is the bracketed name with one span over all of it, so for a name of
     * length 5 the span covers 0 to 7.
     */
    private static SpannableString dealImageText(Context context,  String downloadHttpPath, Face face, float textSize) {
        try {
            MyImageSpan span = dealImageTextForSpan(context, downloadHttpPath, face, textSize);
            String text = "[" + face.getName() + "]";
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static MyImageSpan dealImageTextForSpan(Context context,  String downloadHttpPath, Face face, float textSize) {
        Bitmap bm;
        try {
            // The same minCutSize goes to all four crop arguments of cropBitmap, and the result is
            // scaled to a square of textSize rounded with filtering on.
            bm = Bitmap.createScaledBitmap(
                    BitmapUtils.cropBitmap(downloadHttpPath.replaceAll("#id", String.valueOf(face.getId())),
                            face.getMinCutSize(), face.getMinCutSize(),
                            face.getMinCutSize(), face.getMinCutSize()),
                    Math.round(textSize), Math.round(textSize), true);
            return new MyImageSpan(context, bm);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static MyImageSpan dealImageTextForSpan(Context context,  String downloadHttpPath, Face face, float textSize, float cut_value) {
        Bitmap bm;
        try {
            // The crop value is scaled before rounding, so minCutSize 10 with cut_value 1.5 gives
            // 15.
            int cutSize = Math.round(face.getMinCutSize() * cut_value);
            bm = Bitmap.createScaledBitmap(
                    BitmapUtils.cropBitmap(downloadHttpPath.replaceAll("#id", String.valueOf(face.getId())),
                            cutSize, cutSize,
                            cutSize, cutSize),
                    Math.round(textSize), Math.round(textSize), true);
            return new MyImageSpan(context, bm);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static List<TextGroup> dealTextForGroup(String text, List<Face> faceList) {
        List<TextGroup> groupList = new ArrayList<>();
        // Matches "[" then one or more chars other than '[', '^' and ']', then "]", so "[ok]"
        // matches but "[]" and "[a^b]" do not.
        Pattern p = Pattern.compile("\\[[^\\[^\\]]+\\]");
        Matcher matcher = p.matcher(text);

        int indexOf = 0;
        boolean flag = false;
        while (matcher.find()) {
            // 如果前面还有段位，先存储下来
            if (matcher.start() > indexOf) {
                // Text before a bracket match is split further for newlines and emoji, with
                // indexOf passed so that its offsets stay in the full string.
                groupList.addAll(dealTrGroup(text.substring(indexOf, matcher.start()), indexOf));
            }
            flag = true;
            TextGroup g = new TextGroup();
            // 匹配到的[名称]是否对应表情图片
            Face faceImage = getFaceImage(matcher.group(), faceList);
            // Bracketed text with no matching face still becomes its own group, with need2Img
            // false, so the groups still cover every char.
            if (faceImage != null) {
                g.setNeed2Img(true);
                g.setFace(faceImage);
            } else {
                g.setNeed2Img(false);
            }
            g.setText(matcher.group());
            g.setStart(matcher.start());
            g.setEnd(matcher.end());
            groupList.add(g);
            indexOf = matcher.end();
        }
        // With no match indexOf is still 0, so the whole text is passed on; an empty text ends as
        // an empty list.
        if (!flag) {
            groupList.addAll(dealTrGroup(text, indexOf));
        } else if (indexOf < text.length()) {
            groupList.addAll(dealTrGroup(text.substring(indexOf, text.length()), indexOf));
        }
        return groupList;
    }

    private static Face getFaceImage(String key, List<Face> faceList) {
        Face result = null;
        // A null or empty face list gives null, so every bracket group is then plain text.
        if (faceList != null && faceList.size() > 0) {
            for (Face face : faceList) {
                if (("[" + face.getName() + "]").equals(key)) {
                    result = face;
                    break;
                }
            }
        }
        return result;
    }

    public static List<TextGroup> dealTrGroup(String text, int startIndex) {
        List<TextGroup> groupList = new ArrayList<>();
        Pattern p = Pattern.compile("\n");
        Matcher matcher = p.matcher(text);

        // 记录已匹配字符串终点位置
        int indexOf = 0;
        boolean flag = false;
        while (matcher.find()) {
            // 如果前面还有段位，先存储下来
            if (matcher.start() > indexOf) {
                // Offsets in this method are local to text, so startIndex is added to map them
                // back to the full string.
                groupList.addAll(dealEmojiGroup(text.substring(indexOf, matcher.start()), indexOf + startIndex));
            }
            flag = true;
            TextGroup g = new TextGroup();
            // Each "\n" becomes its own group flagged as tr, and is not passed on to emoji
            // splitting.
            g.setTr(true);
            g.setText(matcher.group());
            g.setStart(matcher.start() + startIndex);
            g.setEnd(matcher.end() + startIndex);
            groupList.add(g);
            indexOf = matcher.end();
        }
        if (!flag) {
            groupList.addAll(dealEmojiGroup(text, indexOf + startIndex));
        } else if (indexOf < text.length()) {
            groupList.addAll(dealEmojiGroup(text.substring(indexOf, text.length()), indexOf + startIndex));
        }
        return groupList;
    }

    /**
     * Each emoji takes four chars, or the rest of the text when fewer are left, starting at the
     * char that isEmojiCharacter flags. Plain text before it is flushed first so that groups stay
     * in order.
     */
    public static List<TextGroup> dealEmojiGroup(String text, int startIndex) {
        List<TextGroup> groupList = new ArrayList<>();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char char_ = text.charAt(i);
            if (isEmojiCharacter(char_)) {
                if (buffer.length() > 0) {
                    TextGroup g = new TextGroup();
                    g.setText(buffer.toString());
                    // The buffered plain text ends just before the emoji, so with startIndex 5, i
                    // at 3 and buffer "abc" it spans 5 to 8.
                    g.setStart(startIndex + i - buffer.length());
                    g.setEnd(startIndex + i);
                    groupList.add(g);
                    buffer.setLength(0);
                }
                // An emoji group takes four chars from i, or what is left of the text.
                String emoji = text.substring(i, Math.min(i + 4, text.length()));
                TextGroup g = new TextGroup();
                g.setEmoji(true);
                g.setText(emoji);
                g.setStart(startIndex + i);
                g.setEnd(g.getStart() + emoji.length());
                groupList.add(g);
                // Adding 3 here plus the loop's own step moves i past the four chars just taken.
                i = i + 3;
            } else {
                buffer.append(char_);
            }
        }
        if (buffer.length()>0) {
            TextGroup g = new TextGroup();
            g.setText(buffer.toString());
            // Text left after the last emoji ends at the end of text, so with startIndex 2, length
            // 6 and buffer "xy" it spans 6 to 8.
            g.setStart(startIndex+text.length() - buffer.length());
            g.setEnd(startIndex+text.length());
            groupList.add(g);
        }
        return groupList;
    }

    /**
     * Gives true for control chars other than tab, line feed and carriage return, for surrogate
     * chars 0xD800 to 0xDFFF, and for 0xFFFE and 0xFFFF; so each half of a surrogate pair counts
     * as emoji.
     */
    public static boolean isEmojiCharacter(char codePoint) {
        return !((codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
    }

    /*int转换为十六进制字符串***/
    public static String toHex(int num, int length) {
        // Pads with leading zeros or keeps only the last length digits, so 255 with length 4 gives
        // "00FF" and 0x12345 gives "2345"; a negative num starts from its 8-digit two's complement
        // form.
        String string = Integer.toHexString(num).toUpperCase();
        if (string.length() < length)
            while (string.length() < length) {
                string = "0" + string;
            }
        else if (string.length() > length)
            string = string.substring(string.length() - length);
        return string;
    }

    public static byte[] streamToBytes(InputStream is) throws IOException, OutOfMemoryError {
        int BUFFER_SIZE = 1024;
        byte[] buf = new byte[BUFFER_SIZE];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int len = 0;
        // Reads until end of stream. The caller's stream is closed here, also when a read fails.
        try {
            while ((len = is.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
        } finally {
            try {
                // An error on close is only printed, so that it hides no read error.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The bytes come back as one array holding the whole stream, and an empty stream gives a
        // zero-length array.
        return baos.toByteArray();
    }

    /**
     * 转半角的函数(DBC case)
     * <p>
     * 规则:<br>
     * 1 全角空格为12288，半角空格为32 <br>
     * 2 其他字符半角(33-126)与全角(65281-65374)的对应关系是：均相差65248
     */
    public static String ToDBC(String str) {
        // Works on a char array copy, so the passed string is left unchanged; a null str throws.
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == 12288) {
                chars[i] = ' ';
            } else if (chars[i] > 65280 && chars[i] < 65375) {
                // For example the full-width '！' (65281) becomes '!' (33), and chars outside 65281
                // to 65374 other than 12288 pass through unchanged.
                chars[i] = (char) (chars[i] - 65248);
            }
        }
        return new String(chars);
    }
}
