package com.fenvolia.common.file;

import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.ActionFireResult;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * Uploads a string as UTF-8 bytes.
 */
public class TextFileUpload extends FileUpload<String> {
    private byte[] inputString;

    /**
     * The bytes are cached on the first call, so later calls with a different string still return
     * the first string's bytes.
     */
    private byte[] getInputString(String uriString) {
        if (inputString==null) {
            try {
                inputString = uriString.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return inputString;
    }

    @Override
    protected Long getInputLength(String uriString) {
        return (long) getInputString(uriString).length;
    }

    @Override
    protected InputStream getInputStream(String uriString) throws IOException {
        return new ByteArrayInputStream(getInputString(uriString));
    }

    @Override
    protected ActionFireResult isValidInput(String uriString) {
        // Empty text is rejected before anything is sent.
        if (Util.isNotEmpty(uriString))
            return new ActionFireResult();
        return new ActionFireResult("Can't upload empty text");
    }



}
