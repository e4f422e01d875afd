import com.brilazo.comms.x25.X25Socket;
import com.brilazo.comms.x25.X25SocketFactory;

import java.io.IOException;

/**
 * Test driver that opens an X.25 server socket and connects a series of
 * client sockets to it.
 */
public class Test1
{

   /**
    * Shared by both runnables through static access, so main must assign it before either thread
    * starts, or their first socket call throws NullPointerException.
    */
   public static X25SocketFactory factory;

   /**
    * Both assignments stay null unless main receives at least two arguments, and null selects the
    * factory's one-call setup path instead of the explicit bind or connect path.
    */
   public static String srvAssign = null;
   public static String cliAssign = null;


   /**
    * This runnable listens on the test address and accepts incoming calls
    * until the socket array is full.
    */
   public static class MyServer implements Runnable
   {
      /**
       * Twenty slots match the client's twenty calls, so the server accepts exactly one call per
       * client socket.
       */
      X25Socket []socks = new X25Socket[20];
      X25Socket srv;

      public void run()
      {
         try
         {
            if (srvAssign != null)
            {   
               srv = factory.getSocket();
               srv.setPhysicalAssignment(srvAssign);
               srv.bind("23420000222201");
               srv.listen(3);
            }
            else
            {   
               srv = factory.getServerSocket("23420000222201");
            }

            // Each accept blocks until a call arrives; the first IOException ends the loop and
            // leaves the remaining slots null.
            for(int n=0; n<socks.length; n++)
            {   
               socks[n] = srv.accept();
            }
         }
         catch(java.io.IOException err)
         {
            System.out.println("Server socket exception: " + err);
         }
      }

      public void cleanup()
      {
         closeAll(socks);
         try{
            // srv stays null if socket creation threw before assignment, so the check avoids a
            // NullPointerException.
            if (srv != null)
               srv.shutdown();
         }catch(IOException e)
         {
            System.out.println("Server socket exception: " + e);
         }
      }
   }

   /**
    * This runnable places calls to the test address, one for each slot
    * in the socket array.
    */
   public static class MyClient implements Runnable
   {
      X25Socket []socks = new X25Socket[20];

      public void run()
      {
         try
         {
            for(int n=0; n<socks.length; n++)
            {   

               if (cliAssign != null)
               {   
                  socks[n] = factory.getSocket();
                  socks[n].setPhysicalAssignment(cliAssign);
                  socks[n].connect("23420000222201");
               }
               else
               {   
                  socks[n] = factory.getClientSocket("23420000222201");
               }
               // A 250 ms pause per call means all twenty calls take at least 5 seconds.
               sleepAwhile(250);
            }
         }
         catch(java.io.IOException err)
         {
            System.out.println("Client socket exception: " + err);
         }
      }

      public void cleanup()
      {
         closeAll(socks);
      }
   }

    protected static void sleepAwhile(int millis)
    {
        try
        {
            // Interruption is ignored, so a pause can end early without notice.
            Thread.currentThread().sleep(millis);
        }
        catch(InterruptedException e)
        {
        }
    }

    public static void main(String [] args) throws Exception
    {
       System.setProperty("com.brilazo.comms.driver.farsite.diag", "true");

       // With fewer than two arguments, both sides use the factory's convenience methods.
       if (args.length >= 2)
       {
          srvAssign = args[0];
          cliAssign = args[1];
       }

        factory = new X25SocketFactory(null);
        MyServer svr = new MyServer();
        (new Thread(svr)).start();
        // Gives the server thread a 2 second head start to set up its listener before clients
        // call.
        sleepAwhile(2000);
 
        MyClient cli = new MyClient();
        (new Thread(cli)).start();
        // 20 seconds exceeds the roughly 5 seconds the client loop needs.
        sleepAwhile(20000);

        System.out.print("Press Enter ...");
        System.in.read();

        cli.cleanup();
        svr.cleanup();

    }
    
    /**
     * Null slots are skipped, but the 200 ms sleep still runs for every slot, so twenty slots take
     * at least 4 seconds.
     */
    protected static void closeAll(X25Socket[] socks)
   {
      for(int n=0; n<socks.length; n++)
      {
         try{
            if (socks[n] != null)
               socks[n].shutdown();
            sleepAwhile(200);
         }catch(IOException e)
         {
            System.out.println("Socket shutdown exception: " + e);
         }
      }
   }


}
