package com.brilazo.comms.x25;

import java.io.IOException;

/**
 * Stand-in for the X.25 socket library's factory: makes the in-JVM sockets of X25Socket.
 */
public class X25SocketFactory
{
   public X25SocketFactory(Object config)
   {
   }

   public X25Socket getSocket()
   {
      return new X25Socket();
   }

   public X25Socket getServerSocket(String address) throws IOException
   {
      X25Socket sock = getSocket();
      sock.bind(address);
      sock.listen(5);
      return sock;
   }

   public X25Socket getClientSocket(String address) throws IOException
   {
      X25Socket sock = getSocket();
      sock.connect(address);
      return sock;
   }
}
