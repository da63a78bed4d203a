/*
 * Uploads a String as its UTF-8 bytes, and isValidInput rejects empty text with an error message.
 */
package com.fenvolia.common.file;

import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.ActionFireResult;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class TextFileUpload extends FileUpload<String> {
    private byte[] inputBytes;

    /**
     * Encodes on the first call and keeps the array, so getInputLength and getInputStream use the
     * same bytes in both the dry-run and the real pass.
     */
    private byte[] getInputBytes(String text) {
        if (inputBytes==null) {
            try {
                inputBytes = text.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return inputBytes;
    }

    @Override
    protected Long getInputLength(String text) {
        return (long) getInputBytes(text).length;
    }

    @Override
    protected InputStream getInputStream(String text) throws IOException {
        return new ByteArrayInputStream(getInputBytes(text));
    }

    @Override
    protected ActionFireResult isValidInput(String text) {
        if (Util.isNotEmpty(text))
            return new ActionFireResult();
        return new ActionFireResult("Can't upload empty text");
    }



}
