package com.brilazo.comms.x25;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the X.25 socket library and its card: routes calls between sockets inside one JVM.
 */
public class X25Socket
{
   /** Listening sockets by X.25 address; also the lock for every socket's state. */
   private static final Map<String, X25Socket> listeners = new HashMap<>();

   private String assignment;
   private String address;
   private int backlog = -1;
   /** Calls waiting to be accepted. */
   private int waiting;
   private boolean closed;

   public void setPhysicalAssignment(String assignment)
   {
      this.assignment = assignment;
   }

   public void bind(String address) throws IOException
   {
      synchronized (listeners)
      {
         if (listeners.containsKey(address))
            throw new IOException("Address " + address + " is in use");
         listeners.put(address, this);
         this.address = address;
      }
      diag("bind");
   }

   public void listen(int backlog)
   {
      synchronized (listeners)
      {
         this.backlog = backlog;
      }
   }

   public X25Socket accept() throws IOException
   {
      synchronized (listeners)
      {
         while (!closed && waiting == 0)
         {
            try
            {
               listeners.wait();
            }
            catch (InterruptedException e)
            {
               throw new InterruptedIOException("accept interrupted");
            }
         }
         if (closed)
            throw new IOException("Socket on " + address + " was shut down");
         waiting--;
      }
      X25Socket end = new X25Socket();
      end.assignment = assignment;
      end.address = address;
      end.diag("accept");
      return end;
   }

   public void connect(String address) throws IOException
   {
      synchronized (listeners)
      {
         X25Socket srv = listeners.get(address);
         if (srv == null || srv.backlog < 0)
            throw new IOException("Call to " + address + " cleared: nothing listens there");
         if (srv.waiting >= srv.backlog)
            throw new IOException("Call to " + address + " cleared: its queue is full");
         srv.waiting++;
         listeners.notifyAll();
         this.address = address;
      }
      diag("call");
   }

   public void shutdown() throws IOException
   {
      synchronized (listeners)
      {
         closed = true;
         listeners.remove(address, this);
         listeners.notifyAll();
      }
      diag("shutdown");
   }

   /** Prints one line for the event when the driver's diag property is true. */
   private void diag(String event)
   {
      if (Boolean.getBoolean("com.brilazo.comms.driver.farsite.diag"))
         System.out.println("X.25 " + event + " " + address + " on " + assignment);
   }
}
