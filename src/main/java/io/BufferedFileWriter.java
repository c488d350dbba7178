/*
 * Wraps a RandomAccessFile so that writes go through a BufferedOutputStream on that file's
 * descriptor, with both sharing one open file. close closes the stream first, which flushes it,
 * and then the file.
 */
package io;

import stream.StreamHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/** Buffered output stream written through the descriptor of a RandomAccessFile. */
public final
class BufferedFileWriter
{
  public  final RandomAccessFile file;
  public  final BufferedOutputStream out;
  public  final FileDescriptor fileDescriptor;
  public BufferedFileWriter(File file) throws IOException {
    this.file = new RandomAccessFile(file, "");
    this.fileDescriptor = this.file.getFD();
    // The stream writes at the descriptor's current position, which the RandomAccessFile shares
    // and also moves.
    this.out = new BufferedOutputStream(new FileOutputStream(this.file.getFD()));
  }
  public final void close() throws IOException
  {
    // Closing out first flushes any buffered bytes while the descriptor is still open; in the
    // reverse order the flush would hit a closed descriptor.
    out.close();
    file.close();
  }

  public static final class Creator implements StreamHelper.OutputCreator {}
}
