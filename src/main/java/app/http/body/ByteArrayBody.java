/*
 * Sends a held byte array as one multipart body part with the type application/octet-stream and an
 * optional file name. It reports the array length as the content length, binary as the transfer
 * encoding, and no charset.
 */
package app.http.body;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.content.AbstractContentBody;

public final class ByteArrayBody extends AbstractContentBody {
	private final byte[] bytes;

	private final String filename;

	public ByteArrayBody(final byte[] bytes, final String filename) {
		this(bytes, "application/octet-stream", filename);
	}

	/**
	 * The constructor rejects a null array, so writeTo and getContentLength never dereference
	 * null. The file name is not checked and may be null.
	 */
	private ByteArrayBody(final byte[] bytes, final String mimeType, final String filename) {
		super(mimeType);
		if (bytes == null) {
			throw new IllegalArgumentException("byte[] may not be null");
		}
		this.bytes = bytes;
		this.filename = filename;
	}

	@Override
	public final void writeTo(final OutputStream out) throws IOException {
		out.write(this.bytes);
	}

	@Override
	public final String getFilename() {
		return this.filename;
	}

	@Override
	public final String getCharset() {
		return null;
	}

	@Override
	public final String getTransferEncoding() {
		return "binary";
	}

	@Override
	public final long getContentLength() {
		return this.bytes.length;
	}
}
