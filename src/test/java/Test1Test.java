/*
 * Drives Test1's server and client over X.25 sockets from a factory set before each test: the
 * server runs on its own thread, the client on the test thread, and each test checks which of the
 * twenty socket slots got filled.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.brilazo.comms.x25.X25Socket;
import com.brilazo.comms.x25.X25SocketFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs Test1's server and client against the X.25 stand-in.
 */
public class Test1Test
{
   Test1.MyServer svr = new Test1.MyServer();
   Test1.MyClient cli = new Test1.MyClient();
   Thread server = new Thread(svr);

   @Before
   public void setUp()
   {
      Test1.factory = new X25SocketFactory(null);
   }

   @After
   public void tearDown()
   {
      cli.cleanup();
      svr.cleanup();
      // These are static settings, so they are reset here to keep one test's assignments out of
      // the next.
      Test1.srvAssign = null;
      Test1.cliAssign = null;
   }

   /** Starts the server, places the client's calls and checks that all were accepted. */
   private void callAll() throws Exception
   {
      server.start();
      // Gives the server time to bind and listen first; a call placed before then has no listener
      // to reach.
      Test1.sleepAwhile(300);
      cli.run();
      server.join(2000);
      assertNotNull(svr.socks[19]);
   }

   @Test
   public void acceptsAllCallsThroughShortcuts() throws Exception
   {
      callAll();
   }

   @Test
   public void acceptsAllCallsWithAssignments() throws Exception
   {
      Test1.srvAssign = "A";
      Test1.cliAssign = "B";
      callAll();
   }

   @Test
   public void clientWithNothingListeningLeavesSlotsEmpty()
   {
      cli.run();
      assertArrayEquals(new X25Socket[20], cli.socks);
   }

   @Test
   public void serverCleanupEndsWaitingAccept() throws Exception
   {
      server.start();
      Test1.sleepAwhile(300);
      svr.cleanup();
      server.join(2000);
      assertFalse(server.isAlive());
   }
}
