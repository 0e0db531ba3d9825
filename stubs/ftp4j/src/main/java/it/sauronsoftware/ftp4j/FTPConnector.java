/*
 * Stand-in for ftp4j's FTPConnector (ftp4j is not served by Maven Central): holds the two timeouts BoxFTPClient sets,
 * which FTPClient hands to commons-net.
 */
package it.sauronsoftware.ftp4j;

public abstract class FTPConnector {

    int connectionTimeout = 10;
    int readTimeout = 10;

    public void setConnectionTimeout(int seconds) {
        connectionTimeout = seconds;
    }

    public void setReadTimeout(int seconds) {
        readTimeout = seconds;
    }
}
