package com.zalrenex.publicFile.utils;

import org.apache.commons.httpclient.methods.multipart.FilePart;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The file part of the avatar upload.
 */
public class CustomFile extends FilePart {

    public CustomFile(String name, File file) throws FileNotFoundException {
        super(name, file);
    }
}
