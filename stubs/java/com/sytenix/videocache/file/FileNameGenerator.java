// Stand-in for the video proxy cache library's file naming hook (library not served by a registry here).
package com.sytenix.videocache.file;

public interface FileNameGenerator {

    String generate(String url);
}
