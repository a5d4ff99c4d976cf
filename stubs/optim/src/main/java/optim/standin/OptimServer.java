/*
 * Stand-in for the Optim card access server: listens on a port; each connection carries
 * javax.crypto.SealedObject values each way (a request String in, a reply String out), sealed with
 * Rijndael (AES)/ECB/PKCS5Padding under the MD5 digest of the shared key string. The server opens
 * its input stream first (the client opens its own only after writing its first request), then
 * loops: read, answer, write. A connection is one session: BeginWork ... CommitWork/RollbackWork
 * is a unit of work on it, rolled back if the connection ends first.
 *
 * Start: java -cp stubs/optim/target/classes optim.standin.OptimServer [port [key [data file]]]
 * or with -Doptim.port, -Doptim.key, -Doptim.data; defaults 7300, "optim-key-16byte", the bundled optim-data.txt.
 */
package optim.standin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SealedObject;
import javax.crypto.spec.SecretKeySpec;

public final class OptimServer implements Closeable
{
    private final ServerSocket _listener;
    private final OptimStore _store;
    private final SecretKeySpec _key;

    private OptimServer(ServerSocket listener, String key, OptimStore store) throws GeneralSecurityException
    {
        _listener = listener;
        _store = store;
        _key = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes()), "AES");
    }

    /**
     * Starts serving store on port (0: a free one) of the loopback address, in a daemon thread.
     */
    public static OptimServer start(int port, String key, OptimStore store) throws IOException, GeneralSecurityException
    {
        OptimServer server = new OptimServer(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()), key, store);
        Thread accept = new Thread(server::acceptLoop, "optim-accept");
        accept.setDaemon(true);
        accept.start();
        return server;
    }

    /** The store seeded from the bundled optim-data.txt. */
    public static OptimStore seedStore() throws IOException
    {
        try (Reader in = new InputStreamReader(OptimServer.class.getResourceAsStream("/optim-data.txt"), StandardCharsets.UTF_8))
        {
            return OptimStore.load(in);
        }
    }

    public int getPort()
    {
        return _listener.getLocalPort();
    }

    @Override
    public void close() throws IOException
    {
        _listener.close();
    }

    private void acceptLoop()
    {
        while (!_listener.isClosed())
        {
            try
            {
                Socket socket = _listener.accept();
                Thread t = new Thread(() -> serve(socket), "optim-connection");
                t.setDaemon(true);
                t.start();
            }
            catch (IOException e)
            {
                if (!_listener.isClosed())
                {
                    System.err.println("optim stand-in: accept failed: " + e);
                }
            }
        }
    }

    private void serve(Socket socket)
    {
        OptimStore.Session session = _store.newSession();
        try (socket)
        {
            Cipher decrypt = cipher(Cipher.DECRYPT_MODE);
            Cipher encrypt = cipher(Cipher.ENCRYPT_MODE);
            ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(socket.getInputStream()))
            {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
                {
                    if (!SealedObject.class.getName().equals(desc.getName()) && !"[B".equals(desc.getName()))
                    {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in sealed object stream");
                    }
                    return super.resolveClass(desc);
                }
            };
            ObjectOutputStream out = null;
            while (true)
            {
                Object request;
                try
                {
                    request = ((SealedObject) in.readObject()).getObject(decrypt);
                }
                catch (EOFException | SocketException e)
                {
                    return;
                }
                String reply = session.execute(String.valueOf(request));
                if (out == null)
                {
                    out = new ObjectOutputStream(new BufferedOutputStream(socket.getOutputStream()));
                }
                out.writeObject(new SealedObject(reply, encrypt));
                out.reset();
                out.flush();
            }
        }
        catch (Exception e)
        {
            System.err.println("optim stand-in: connection ended: " + e);
        }
        finally
        {
            session.close();
        }
    }

    private Cipher cipher(int mode) throws GeneralSecurityException
    {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, _key);
        return cipher;
    }

    public static void main(String[] args) throws Exception
    {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("optim.port", "7300"));
        String key = args.length > 1 ? args[1] : System.getProperty("optim.key", "optim-key-16byte");
        String data = args.length > 2 ? args[2] : System.getProperty("optim.data");
        OptimStore store;
        if (data == null)
        {
            store = seedStore();
        }
        else
        {
            try (Reader in = new FileReader(data, StandardCharsets.UTF_8))
            {
                store = OptimStore.load(in);
            }
        }
        OptimServer server = start(port, key, store);
        System.out.println("Optim stand-in listening on " + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                + server.getPort() + (data == null ? " with the bundled optim-data.txt" : " with " + data));
        Thread.currentThread().join();
    }
}
