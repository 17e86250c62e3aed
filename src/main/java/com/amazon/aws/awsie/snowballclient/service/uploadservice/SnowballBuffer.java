/*
 * Pairs a ByteBuffer with a write future and a checksum future. The buffer goes back to its
 * BufferManager from whichever completion method finds both futures done.
 */
package com.amazon.aws.awsie.snowballclient.service.uploadservice;

import com.amazon.aws.awsie.snowballclient.service.internalservice.BufferManager;

import java.nio.ByteBuffer;
import java.util.concurrent.CompletableFuture;

/**
 * 用于控制Buffer何时可以被重复使用的缓冲区。该类可以在写入和校验和计算同时发生的情况下安全地重复使用缓冲区。
 * 一旦写入和校验和计算都完成，缓冲区就会归还给BufferManager以便再次使用。
 */
public class SnowballBuffer
{

	private final ByteBuffer buffer;
	private final BufferManager manager;
	// write操作完成
	private final CompletableFuture<SnowballBuffer> transfer = new CompletableFuture<>();
	// 校验和计算完成
	private final CompletableFuture<byte[]> checksum = new CompletableFuture<>();

	public SnowballBuffer(ByteBuffer buffer, BufferManager manager)
	{
		this.buffer = buffer;
		this.manager = manager;
	}

	/**
	 * Both completion methods lock the instance, so the two isDone checks in release cannot both
	 * miss each other's completion.
	 */
	public synchronized void completeChecksum(byte[] checksum)
	{
		this.checksum.complete(checksum);
		release();
	}

	public synchronized void completeTransfer()
	{
		// The transfer future completes with this buffer itself, while the checksum future carries
		// the digest bytes.
		this.transfer.complete(this);
		release();
	}

	private void release()
	{
		// 同时write操作与校验和计算操作都完成后，归还缓冲区
		if (this.checksum.isDone() && this.transfer.isDone() == true) {
			this.manager.returnBuffer(this);
		}
	}

	// 获取缓冲区
	public ByteBuffer buffer()
	{
		return buffer;
	}

	public CompletableFuture<byte[]> getChecksumFuture()
	{
		return this.checksum;
	}
}
