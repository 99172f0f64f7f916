/*
 * Polls a URL until it answers with a status below 400, as a command-line wait step. main takes
 * the URL and an optional timeout, calls isHttpReady every two seconds until it succeeds or the
 * deadline passes, and reports the result as the exit code. setUrl must be called before
 * isHttpReady.
 */
package com.ixretia.wasp.tools;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

class HttpDetector {

    private boolean verbose = false;
    private void log(String message){
        if (verbose) System.out.println(message);
    }

    private String spec = null;
    public void setUrl(String url) {
        this.spec = url;
    }

    // return code greater or equal to this denotes error
    private int errorsBeginAt = 400;

    public boolean isHttpReady() throws IllegalStateException , IllegalArgumentException {
        if (spec == null) {
            throw new IllegalStateException("No url to check for is specified");
        }
        log("Checking for "+spec);
        try {
            URL url = new URL(spec);
            try {
                URLConnection conn = url.openConnection();
                if (conn instanceof HttpURLConnection) {
                    HttpURLConnection http = (HttpURLConnection)conn;
                    try {
                        int code = http.getResponseCode();
                        log("Result code for "+spec+" was "+code);
                        // getResponseCode gives -1 when the reply is not valid HTTP, so zero or
                        // below counts as not ready, as does 400 or more; 200 or 302 count as
                        // ready.
                        if (code <= 0 || code >= errorsBeginAt) {
                            return false;
                        }
                    } finally {
                        http.disconnect();
                    }
                }
                // Also reached for a non-HTTP URL such as a file URL, where only opening the
                // connection is tested.
                return true;
            }
            catch (IOException ioe) {
            }
            // Refused connections and other I/O failures mean not ready yet, so polling continues.
            return false;
        } catch (MalformedURLException ue) {
            throw new IllegalArgumentException("Badly formed URL: "+spec+"\n"+ue);
        }
    }

    public static void main(String[] args) {
        HttpDetector detector = new HttpDetector();

        int sleepPeriod = 2;
        int timeout = 30;
        if (args.length == 0) {
            System.err.println(
                "Waits for correct HTTP result code, args:\n" +
                "- URL to check for correct HTTP result code\n" +
                "- (optional) timeout in seconds, default value is " + timeout + " s\n" +
                "\tvalue of zero means no timeout (wait forever)\n\n" +
                "exit codes are:\n"+
                "0 on success\n"+
                "1 on timeout expired\n"+
                "2 on interrupted while awaiting");
            System.exit(1);
        }

        detector.setUrl(args[0]);
        if (args.length == 2) {
            // The timeout is read only with exactly two arguments; with three or more the default
            // stays.
            timeout = Integer.parseInt(args[1]);
        }
        // Zero means no deadline; the default 30 gives now plus 30000 ms, about 15 checks.
        long stopTime = (timeout == 0) ? Long.MAX_VALUE : System.currentTimeMillis() + timeout * 1000;
        try {
            while (System.currentTimeMillis() < stopTime) {
                if (detector.isHttpReady()){
                    System.exit(0);
                } else { Thread.currentThread().sleep(sleepPeriod * 1000); }
            }
            System.exit(1);
        } catch (InterruptedException exc) {
            System.err.println("interrupted, exiting!");
            System.exit(2);
        }
    }
}
