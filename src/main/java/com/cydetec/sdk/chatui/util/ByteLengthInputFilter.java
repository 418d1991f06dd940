/*
 * Limits EditText input by encoded byte count instead of character count. filter works out how
 * many bytes are still free once the replaced range is removed from dest. It then accepts the
 * insertion unchanged, rejects it, or shortens it by decoding only the free bytes. The decoder
 * ignores malformed input, so a multi-byte character cut at the boundary is dropped instead of
 * becoming a broken character.
 */
package com.cydetec.sdk.chatui.util;

import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.Spanned;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

/**
 * EditText 根据字节数量限制输入字符
 */
public class ByteLengthInputFilter implements InputFilter {
    private final int mMax;
    private final Charset mCharset;
    private final CharsetDecoder mCharsetDecoder;

    /**
     * Charset.defaultCharset() is UTF-8 on Android, so a Chinese character normally counts as 3
     * bytes.
     */
    public ByteLengthInputFilter(int max) {
        this(max, Charset.defaultCharset());
    }

    public ByteLengthInputFilter(int max, @NonNull Charset charset) {
        mMax = max;
        mCharset = charset;
        mCharsetDecoder = getCharsetDecoder(charset);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {
        String result = null;
        // Save all already exist message byte as a byte array.
        byte[] saveBytes = dest.toString().getBytes(mCharset);
        // Count the remove message bytes.
        byte[] removedBytes = dest.subSequence(dstart, dend).toString().getBytes(mCharset);
        // Count the input message bytes.
        byte[] insertBytes = source.subSequence(start, end).toString().getBytes(mCharset);

        // The new message bytes it has that can insert into the editText box.
        int remain = mMax - (saveBytes.length - removedBytes.length);
        // An empty string rejects the insertion. remain can also be negative when dest is already
        // over the limit.
        if (remain <= 0) {
            result = "";
        } else if (remain >= insertBytes.length) {
            // Returning null tells the framework to accept source as typed.
            result = null; // keep original
        } else {
            byte[] text = source.toString().getBytes(mCharset);
            try {
                // Example with max 10 in UTF-8: dest "abc" uses 3 bytes, so 7 remain. Inserting
                // three Chinese characters needs 9 bytes. The first 7 bytes decode to two
                // characters (6 bytes), and the trailing incomplete byte is ignored.
                result = decodeString(text, 0, remain);
            } catch (CharacterCodingException e) {
                e.printStackTrace();
                result = "";
            }
        }
        return result;
    }

    /**
     * IGNORE drops bad or unmappable bytes silently, so decode keeps only whole characters and
     * never throws for a truncated tail.
     */
    private static CharsetDecoder getCharsetDecoder(Charset charset) {
        return charset.newDecoder()
                .onMalformedInput(CodingErrorAction.IGNORE)
                .onUnmappableCharacter(CodingErrorAction.IGNORE);
    }

    private String decodeString(byte[] data, int offset, int max)
            throws CharacterCodingException {
        final ByteBuffer buffer = ByteBuffer.wrap(data, offset, max);
        final CharBuffer decoded = mCharsetDecoder.decode(buffer);
        return decoded.toString();
    }
}
