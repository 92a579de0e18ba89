/*
 * Exception carrying an integer reason code from the constants below, plus an optional cause kept
 * in its own field. toString and both printStackTrace overloads append the cause's text or trace
 * after their own output.
 */
package com.lanvebex.enovcollaborativeworkspace.enovcwswec.wec;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Exception class handled by the WEC server
 * and thrown to the caller
 */
public class WECException extends Exception
{
  /**
   * Reason codes are spaced apart. toString maps each defined code to its name, and prints
   * "UNDEFINED" for UNDEFINED and for any other value.
   */
  public static final int UNDEFINED       = -1;
  public static final int INVALID_FORMAT  =  0;
  public static final int INVALID_TYPE    =  5;
  public static final int SAVE_FAILED     = 10;
  public static final int RESTORE_FAILED  = 20;
  public static final int BOOKMARK_FAILED = 30;
  public static final int DELETE_FAILED   = 40;
  
  private int reason = UNDEFINED;
  private Throwable parent = null;
  
  public WECException(int reason)
  {
    this(reason, null);
  }

  public WECException(int reason, Throwable parent)
  {
    this.reason = reason;
    // The cause is stored only in this field and not passed to the superclass, which is why the
    // overrides below print it themselves.
    this.parent = parent;
  }
  
  public int getReasonCode()
  {
    return reason;
  }

  public String toString()
  {
    StringBuffer buf = new StringBuffer("WECException : ");
    switch (reason) {
      case INVALID_FORMAT:
        buf.append("INVALID_FORMAT");
        break;
      case INVALID_TYPE:
        buf.append("INVALID_TYPE");
        break;
      case SAVE_FAILED:
        buf.append("SAVE_FAILED");
        break;
      case RESTORE_FAILED:
        buf.append("RESTORE_FAILED");
        break;
      case BOOKMARK_FAILED:
        buf.append("BOOKMARK_FAILED");
        break;
      case DELETE_FAILED:
        buf.append("DELETE_FAILED");
        break;
      default:
        buf.append("UNDEFINED");
        break;
    }
    buf.append('\n');
    // No message reaches the superclass, so this appends just the class name.
    buf.append(super.toString());
    if ( parent!=null )
    {
      buf.append("parent error :\n");
      buf.append(parent.toString());
    }
    return buf.toString();
  }
  
  public void printStackTrace(PrintStream stream)
  {
    super.printStackTrace(stream);
    // The cause's full trace follows this exception's own trace under a "Parent error :" line.
    if ( parent!=null )
    {
      stream.println("Parent error :");
      parent.printStackTrace(stream);
    }
  }
  
  public void printStackTrace(PrintWriter writer)
  {
    super.printStackTrace(writer);
    if ( parent!=null )
    {
      writer.println("Parent error :");
      parent.printStackTrace(writer);
    }
  }
}
