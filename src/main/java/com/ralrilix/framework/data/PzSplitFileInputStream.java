package com.ralrilix.framework.data;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * A class to read a huge file split into numbered pieces
 * 
 *
 */
public class PzSplitFileInputStream extends InputStream {

	private AssetManager assetManager;
	private String baseName;
	private int numberOfChunks;
	private String extension;
	/**
	 * Chunk numbers start at 1, so the first piece opened is baseName + "1" + extension.
	 */
	private int currentChunk = 1;
	private InputStream currentInputStream = null;
	

	public PzSplitFileInputStream(String baseName, String extension, int numberOfChunks, AssetManager assetManager) throws IOException
	{
		this.baseName = baseName;
		this.assetManager = assetManager;
		this.numberOfChunks = numberOfChunks;
		this.extension = extension;
		
		currentInputStream = assetManager.open(baseName+currentChunk+extension, AssetManager.ACCESS_STREAMING);
	}
	
	@Override
	public int read() throws IOException {
		

		int retValue = currentInputStream.read();
			
		// At the end of a chunk the next one is opened and read recursively; -1 is returned only
		// after the last chunk is used up.
		if (retValue == -1 && currentChunk < numberOfChunks)
		{
			currentInputStream.close();
			currentInputStream = assetManager.open(baseName+(++currentChunk)+extension, AssetManager.ACCESS_STREAMING);
			retValue = read();
		}

		return retValue;
	}
	
	@Override
	public int available() throws IOException
	{
		// Reports only what the current chunk has left, not the total across later chunks.
		return currentInputStream.available();
	}

	@Override
	public void close() throws IOException
	{
		currentInputStream.close();
	}

	@Override
	public void mark(int readlimit)
	{
		throw new UnsupportedOperationException();
	}
	
	@Override
	public boolean markSupported()
	{
		return false;
	}

	@Override
	public int read(byte[] b, int offset, int length) throws IOException
	{	
		int retValue = currentInputStream.read(b, offset, length);
		
		// Only the end of a chunk before the last one moves on to the next one, which fills the
		// buffer. A short read inside a chunk is returned as it is.
		if (retValue == -1 && currentChunk < numberOfChunks)
		{
			// end of the current chunk: nothing read here counts as zero bytes
			retValue = 0;
			currentInputStream.close();
			currentInputStream = assetManager.open(baseName+(++currentChunk)+extension, AssetManager.ACCESS_STREAMING);
			// The offset advances by the bytes already read so the next chunk writes after them.
			int moreBytes = read(b, offset+retValue, length-retValue);
			if (moreBytes > 0)
			{
				retValue += moreBytes;
			}
		}
		
		return retValue;
	}

	
	@Override
	public int read(byte[] b) throws IOException
	{
		return read(b, 0, b.length);
	}

	@Override
	public synchronized void reset() throws IOException {
		// Inside chunk 1 the underlying stream's reset is used; from a later chunk the stream
		// instead goes back to the start of chunk 1.
		if (currentChunk == 1)
		{
			currentInputStream.reset();
		}
		else
		{
			currentInputStream.close();
			currentChunk = 1;
			currentInputStream = assetManager.open(baseName+(currentChunk)+extension, AssetManager.ACCESS_STREAMING);
		}	
	}
	
	@Override
	public long skip(long n) throws IOException {
		
		long retValue = currentInputStream.skip(n);
		
		//skip in the next chunk only once this one skips nothing more
		if (retValue == 0 && n > 0 && currentChunk < numberOfChunks)
		{
			currentInputStream.close();
			currentInputStream = assetManager.open(baseName+(++currentChunk)+extension, AssetManager.ACCESS_STREAMING);
			// The remaining count is skipped in the next chunk, which is itself followed on the
			// same way.
			retValue += skip(n-retValue);
		}
		
		return retValue;
	}
	
}
