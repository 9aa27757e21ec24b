/*
 * Downloads the full body of a URL into a byte array on a background thread. The array is sized by
 * the content length the connection reports. The constructor opens the connection and allocates
 * the array. start launches the thread only if that succeeded. run reads the body byte by byte,
 * while the volatile bytesRead and failed fields let other threads poll progress and errors;
 * getData hands back a copy of the array.
 */
package biz.io;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

final class DataStreamLoader implements Runnable {
	private Thread thread;
	private URL url;
	private URLConnection connection;
	DataInputStream inputStream;
	private byte[] data;
	volatile int length, bytesRead;
	volatile boolean failed;
	DataStreamLoader(URL urlObject) {
		this.length = 1;
		this.failed = false;
		this.thread = new Thread(this);
		this.url = urlObject;
		try {
			this.connection = this.url.openConnection();
			this.length = this.connection.getContentLength();
		} catch (IOException ioException) {
			System.out.println("Exception in DataStreamLoader: " + ioException);
			this.failed = true;
		}
		// getContentLength returns -1 when the size is unknown, so an unknown or zero length marks
		// the load failed and start never runs the thread.
		if (this.length > 0) this.data = new byte[this.length];
		else this.failed = true;
	}
	final void start() {
		if (!this.failed) this.thread.start();
	}
	private void releaseThread() {
		this.thread = null;
	}
	protected final void finalize() throws Throwable {
		super.finalize();
		if (this.inputStream != null) {
			try {
				this.inputStream.close();
			} catch (IOException ioException) {
				System.out.println("Exception in DataStreamLoader: " + ioException);
			}
			this.inputStream = null;
		}
		this.url = null;
		this.connection = null;
		this.data = null;
	}
	final byte[] getData() {
		return this.data.clone();
	}
	public final void run() {
		Thread thread = Thread.currentThread();
		// Only the loader's own thread performs the download
		if (this.thread == thread) {
			try {
				this.connection.connect();
				this.inputStream = new DataInputStream(new BufferedInputStream(this.connection.getInputStream()));
				// Reads exactly length bytes; if the stream ends early, readByte throws
				// EOFException, which sets failed.
				for (int i = 0; i < this.length; i++) {
					this.data[i] = this.inputStream.readByte();
					this.bytesRead++;
				}
				this.inputStream.close();
			} catch (IOException ioException) {
				System.out.println("Exception in DataStreamLoader: " + ioException);
				this.failed = true;
				try {
					if (this.inputStream != null) this.inputStream.close();
				} catch (IOException closeException) {
				}
			}
			this.inputStream = null;
			// With the reference cleared, a later call to run on any thread does nothing.
			releaseThread();
		}
	}
}
