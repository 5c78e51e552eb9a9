// Stands in for the store's web service: a small server the app reaches as its HTTP proxy.
package store;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class Store {
    /** Files the replies point at are served under this host (any host reaches this server). */
    static final String FILES = "http://www.music-store.example/";
    static final String COMPLETE = "https://www.payment-site.example/Complete.aspx";
    /** Methods that carry passwords, e-mail addresses or credit codes: answered over TLS only. */
    static final Set<String> TLS_ONLY = Set.of("UserLoginServiceVersion2", "UserRegisterationWithReturnMessageVersion2",
            "FBUserLoginServiceVersion2", "FacebookRegisterationWithReturnMessageVersion2", "ForgetPassword",
            "ChangePasswordWithUser", "AddAmountWithPrepaid");

    record Album(String id, String title, String eng, String artist, String type, String festival,
                 int price, String state, String released) {}
    record Song(String id, String album, String title, String eng, String genre, int price,
                String state, String composer, String length) {}
    static class Account {
        String name, password, email, phone, facebookId;
        int balance;
        final Set<String> songs = new LinkedHashSet<>(), albums = new LinkedHashSet<>();
    }

    final Map<String, String[]> artists = new LinkedHashMap<>(), genres = new LinkedHashMap<>(),
            festivals = new LinkedHashMap<>();
    final Map<String, Album> albums = new LinkedHashMap<>();
    final Map<String, Song> songs = new LinkedHashMap<>();
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Integer> redeemCodes = new HashMap<>();
    final Map<String, String> links = new HashMap<>();          // download key -> song id
    final Map<String, String[]> payments = new HashMap<>();     // CodaPay txn -> user, amount
    final Map<String, Set<String>> smsSongs = new HashMap<>();  // phone -> songs bought by SMS
    final Map<String, UnaryOperator<String>> replyChanges = new HashMap<>();  // method -> a test's change to its reply
    boolean codaPayPays;
    HttpServer server;
    HttpsServer secure;
    ServerSocket tunnels;
    SSLContext tls;

    public Store() {
        InputStream in = Store.class.getResourceAsStream("catalogue.txt");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(
                in != null ? in : new FileInputStream("stubs/store/store/catalogue.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                if (line.isBlank() || line.startsWith("#")) continue;
                String[] f = line.split("\\|", -1);
                String[] rest = java.util.Arrays.copyOfRange(f, 2, f.length);
                switch (f[0]) {
                    case "artist" -> artists.put(f[1], rest);
                    case "genre" -> genres.put(f[1], rest);
                    case "festival" -> festivals.put(f[1], rest);
                    case "album" -> albums.put(f[1], new Album(f[1], f[2], f[3], f[4], f[5], f[6],
                            Integer.parseInt(f[7]), f[8], f[9]));
                    case "song" -> songs.put(f[1], new Song(f[1], f[2], f[3], f[4], f[5],
                            Integer.parseInt(f[6]), f[7], f[8], f[9]));
                    default -> throw new IllegalStateException("bad catalogue line: " + line);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts listening on a free loopback port and returns it (use it as http.proxyPort). */
    public int start() throws IOException {
        ExecutorService threads = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "store");
            t.setDaemon(true);
            return t;
        });
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Though the app uses it as its HTTP proxy, it never forwards. A proxy following HTTP
        // would pass each absolute-URI request on to its host, but this server answers from the
        // path alone, whatever host was named.
        server.createContext("/", this::handle);
        server.setExecutor(threads);
        server.start();
        tls = tls();
        secure = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(tls));
        secure.createContext("/", this::handle);
        secure.setExecutor(threads);
        secure.start();
        tunnels = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        threads.execute(() -> {
            while (!tunnels.isClosed()) {
                try {
                    Socket client = tunnels.accept();
                    threads.execute(() -> tunnel(client, threads));
                } catch (IOException e) {
                    return;
                }
            }
        });
        return server.getAddress().getPort();
    }

    /** The port to use as https.proxyPort: it answers CONNECT and joins the tunnel to the TLS side. */
    public int tlsProxyPort() {
        return tunnels.getLocalPort();
    }

    /** The TLS setup of the store's certificate, which also trusts it: clients use it as their socket factory's. */
    public SSLContext tlsContext() {
        return tls;
    }

    public void stop() {
        server.stop(0);
        secure.stop(0);
        try {
            tunnels.close();
        } catch (IOException ignored) {
        }
    }

    /** A self-signed certificate for the service hosts the app names, made with the JDK's keytool. */
    private static SSLContext tls() throws IOException {
        Path dir = Files.createTempDirectory("store-tls");
        Path file = dir.resolve("store.p12");
        char[] pass = "store-stand-in".toCharArray();
        try {
            Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "store", "-keyalg", "EC", "-validity", "3650", "-dname", "CN=store stand-in",
                    "-ext", "SAN=dns:*.example,dns:*.service.example,dns:*.songstore.example,dns:*.tunes.example,"
                    + "dns:*.store.example,dns:*.api-host.example,dns:*.catalog.example",
                    "-keystore", file.toString(), "-storetype", "PKCS12", "-storepass", new String(pass))
                    .redirectErrorStream(true).start();
            keytool.getInputStream().readAllBytes();
            if (keytool.waitFor() != 0) throw new IOException("keytool failed");
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(file)) {
                keys.load(in, pass);
            }
            KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            km.init(keys, pass);
            TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tm.init(keys);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(km.getKeyManagers(), tm.getTrustManagers(), null);
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            Files.deleteIfExists(file);
            Files.deleteIfExists(dir);
        }
    }

    /** One proxy connection: reads the CONNECT request, then passes bytes both ways to the TLS side. */
    private void tunnel(Socket client, ExecutorService threads) {
        try {
            InputStream in = client.getInputStream();
            // Reads up to the blank line that ends the CONNECT request: end counts CR, LF, CR, LF
            // seen in a row and resets on any other byte. The target in the request is never read.
            // A proxy following HTTP's CONNECT tunnels to the host and port asked for, but here
            // every tunnel ends at this store's own TLS server.
            for (int end = 0, c; end < 4 && (c = in.read()) != -1; )
                end = c == (end % 2 == 0 ? '\r' : '\n') ? end + 1 : 0;
            Socket side = new Socket(InetAddress.getLoopbackAddress(), secure.getAddress().getPort());
            OutputStream out = client.getOutputStream();
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            threads.execute(() -> pipe(side, client));
            pipe(client, side);
        } catch (IOException e) {
            close(client);
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException ignored) {
        } finally {
            close(from);
            close(to);
        }
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    public synchronized void addAccount(String user, String password, String email, String phone) {
        Account a = new Account();
        a.name = user;
        a.password = password;
        a.email = email;
        a.phone = phone;
        accounts.put(user, a);
    }

    public synchronized void setBalance(String user, int kyat) {
        account(user).balance = kyat;
    }

    public synchronized int getBalance(String user) {
        return account(user).balance;
    }

    /** Makes one redeem code good for the given credit, once. */
    public synchronized void addRedeemCode(String code, int kyat) {
        redeemCodes.put(code, kyat);
    }

    /** Whether CodaPay payments complete (credit the balance); they do not by default. */
    public synchronized void setCodaPayPays(boolean pays) {
        codaPayPays = pays;
    }

    /** One SMS to the store's number as the phone operator delivers it: "buy S12345" buys that song for the sender's phone. */
    public synchronized void deliverSms(String fromPhone, String text) {
        Song s = text.startsWith("buy ") ? findSong(text.substring(4).trim()) : null;
        if (s != null && !s.state.equals("preorder"))
            smsSongs.computeIfAbsent(fromPhone, k -> new LinkedHashSet<>()).add(s.id);
    }

    /** For a test: passes one method's replies through change, where null fails the request (404); a null change undoes it. */
    public synchronized void changeReply(String method, UnaryOperator<String> change) {
        if (change == null) replyChanges.remove(method);
        else replyChanges.put(method, change);
    }

    private Account account(String user) {
        Account a = accounts.get(user);
        if (a == null) throw new IllegalArgumentException("no account " + user);
        return a;
    }

    void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            String method = path.substring(path.lastIndexOf('/') + 1);
            if (TLS_ONLY.contains(method) && !(ex instanceof HttpsExchange)) {
                ex.sendResponseHeaders(403, -1);
                return;
            }
            byte[] body;
            String type = "text/xml; charset=utf-8";
            synchronized (this) {
                String reply = replyChanges.getOrDefault(method, r -> r).apply(reply(method, p));
                if (reply != null) {
                    if (reply.startsWith("{")) type = "application/json; charset=utf-8";
                    else if (reply.startsWith("<html")) type = "text/html; charset=utf-8";
                    body = reply.getBytes(StandardCharsets.UTF_8);
                } else if (path.endsWith(".png")) {
                    type = "image/png";
                    body = png(path);
                } else if (servesAudio(path, p.getOrDefault("key", ""))) {
                    type = "audio/wav";
                    body = wav(path.contains("_demo") ? 0.5 : 1.0);
                } else {
                    body = null;
                }
            }
            if (body == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        }
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            into.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** The reply to one method, or null when the path names no method. */
    String reply(String m, Map<String, String> p) {
        Account a = accounts.get(p.getOrDefault("username", ""));
        switch (m) {
            // catalogue
            case "ListAlbumByVersion2": return albumList(x -> true);
            case "GetAlbumByType": {
                String t = p.getOrDefault("type", "");
                return albumList(x -> t.equalsIgnoreCase("free") ? x.state.equals("free") : x.type.equalsIgnoreCase(t));
            }
            case "AlbumListByFestivalID": return albumList(x -> !x.festival.isEmpty() && x.festival.equals(p.get("id")));
            case "GetAlbumsByArtistIDOnly": return albumList(x -> x.artist.equals(p.get("artistid")));
            case "RecentlyAddedAlbum": return albumList(x -> true, Comparator.comparing(Album::released).reversed());
            case "TopLocalAlbum": return albumList(x -> true,
                    Comparator.comparingLong((Album x) -> accounts.values().stream().filter(o -> o.albums.contains(x.id)).count()).reversed());
            case "lstsongByAlbumID": return songList(x -> x.album.equals(p.get("AlbumID")));
            case "lstSongByGenreID": return songList(x -> x.genre.equals(p.get("genreID")));
            case "ListSongByCount": {
                int n = p.getOrDefault("count", "").matches("\\d+") ? Integer.parseInt(p.get("count")) : songs.size();
                return xml("ArrayOfSong", songs.values().stream().limit(n).map(this::song).collect(Collectors.joining()));
            }
            case "TopSMS": return xml("ArrayOfSong", songs.values().stream().sorted(Comparator.comparingLong(
                    (Song x) -> accounts.values().stream().filter(o -> o.songs.contains(x.id)).count()).reversed())
                    .map(this::song).collect(Collectors.joining()));
            case "lstgenre": return xml("ArrayOfGenre", genres.entrySet().stream().map(g -> rec("Genre",
                    "GenresID", g.getKey(), "GenresName", g.getValue()[0], "Description", g.getValue()[1])).collect(Collectors.joining()));
            case "FestivalList": return xml("ArrayOfFestival", festivals.entrySet().stream().map(f -> rec("Festival",
                    "FestivalID", f.getKey(), "FestivalName", f.getValue()[0], "Description", f.getValue()[1],
                    "Photo", f.getValue()[2])).collect(Collectors.joining()));
            case "lstArtistWithUser":  // the whole list: it sends no artistname
            case "SearchArtistByArtistNameVersion2": {
                String q = p.getOrDefault("artistname", "").trim().toLowerCase();
                return xml("ArrayOfArtist", artists.entrySet().stream()
                        .filter(e -> (e.getValue()[0] + "\n" + e.getValue()[1]).toLowerCase().contains(q))
                        .map(e -> rec("Artist", "ArtistID", e.getKey(), "ArtistEnglishName", e.getValue()[1],
                                "ArtistMyanmarName", e.getValue()[0])).collect(Collectors.joining()));
            }
            case "GetSongCollectionBySongID": {
                Song s = findSong(p.getOrDefault("songid", ""));
                if (s == null) return xml("ArrayOfSongCollection", "");
                Album al = albums.get(s.album);
                return xml("ArrayOfSongCollection", rec("SongCollection", "SongID", s.id, "AlbumID", s.album,
                        "SongTitle", s.title, "DemoFilePath", FILES + "Demos/" + s.album + "/" + s.id + "_demo.wav",
                        "AlbumTitle", al.title, "ArtistEnglishName", artists.get(al.artist)[1], "ComposerName", s.composer,
                        "AlbumCoverx170", FILES + "Demos/" + al.id + "/cover.png", "SongsCount", "" + songCount(al),
                        "MusicPriceKyat", "" + s.price, "MusicPriceUS", usd(s.price)));
            }
            case "GetAlbumCollectionByAlbumID": {
                Album al = albums.get(p.getOrDefault("albumid", ""));
                if (al == null) return xml("ArrayOfAlbumCollection", "");
                return xml("ArrayOfAlbumCollection", rec("AlbumCollection", "AlbumID", al.id, "AlbumTitle", al.title,
                        "ReleasedDate", al.released, "AlbumCoverx170", FILES + "Demos/" + al.id + "/cover.png",
                        "Type", al.type, "SongsCount", "" + songCount(al), "IsSaledAlbum", "True",
                        "IsApprovedAlbum", al.state.equals("preorder") ? "False" : "True",
                        "IsPresentAlbum", al.state.equals("free") ? "True" : "False", "IsNotForSaleAlbum", "False",
                        "AlbumPriceKyat", "" + al.price, "AlbumPriceUS", usd(al.price)));
            }
            // accounts
            case "UserRegisterationWithReturnMessageVersion2": {
                String u = p.getOrDefault("username", ""), pw = p.getOrDefault("password", "");
                String msg = u.isEmpty() || pw.isEmpty() ? "A user name and a password are needed."
                        : a != null ? "This user name is already taken." : null;
                if (msg == null) {
                    addAccount(u, pw, p.getOrDefault("email", ""), p.getOrDefault("phonenumber", ""));
                    return obj("ResultArrayVersion2", "status", "1",
                            "message", "Your account is made. Please log in.");
                }
                return obj("ResultArrayVersion2", "status", "0", "message", msg);
            }
            case "UserLoginServiceVersion2": {
                boolean ok = a != null && a.password != null && a.password.equals(p.get("password"));
                return obj("UserLoginDataVersion2", "IsSuccess", ok ? "Success" : "Fail",
                        "Balance", ok ? "" + a.balance : "", "PhoneNumber", ok ? a.phone : "", "UserName", ok ? a.name : "");
            }
            case "FBUserLoginServiceVersion2": {
                Account f = byFacebookId(p.getOrDefault("facebookid", ""));
                return obj("FBUserLoginDataVersion2", "Balance", f != null ? "" + f.balance : "",
                        "IsSuccess", f != null ? "Success" : "No User", "UserName", f != null ? f.name : "",
                        "Email", f != null ? f.email : "", "PhoneNumber", f != null ? f.phone : "");
            }
            case "FacebookRegisterationWithReturnMessageVersion2": {
                String u = p.getOrDefault("username", ""), id = p.getOrDefault("facebookid", "");
                String msg = u.isEmpty() || id.isEmpty() ? "A Facebook account is needed."
                        : byFacebookId(id) != null ? "This Facebook account is already registered."
                        : a != null ? "This user name is already taken." : null;
                if (msg == null) {
                    addAccount(u, null, p.getOrDefault("email", ""), p.getOrDefault("phonenumber", ""));
                    accounts.get(u).facebookId = id;
                }
                return obj("FacebookRegisterationReturn", "status", msg == null ? "1" : "0",
                        "message", msg == null ? "Your account is made." : msg, "UserName", u,
                        "Email", p.getOrDefault("email", ""), "PhoneNumber", p.getOrDefault("phonenumber", ""));
            }
            case "ForgetPassword": {
                String email = p.getOrDefault("email", "");
                boolean ok = !email.isEmpty() && accounts.values().stream().anyMatch(o -> email.equalsIgnoreCase(o.email));
                return obj("ForgetPasswordReturn", "IsSuccess", "" + ok, "Message",
                        ok ? "Your password was sent to " + email + "." : "No account uses this email.");
            }
            case "ChangePasswordWithUser": {
                String np = p.getOrDefault("newpassword", "");
                String msg = a == null || a.password == null || !a.password.equals(p.get("oldpassword")) ? "The old password is wrong."
                        : np.isEmpty() ? "The new password is empty." : null;
                if (msg == null) a.password = np;
                return obj("ChangePasswordReturn", "IsSuccess", "" + (msg == null),
                        "Message", msg == null ? "Your password is changed." : msg);
            }
            case "ChangePhoneNumber": {
                String np = p.getOrDefault("newphno", "");
                boolean ok = a != null && !np.isEmpty();
                if (ok) a.phone = np;
                return obj("PhoneNumberReturn", "Message",
                        ok ? "Your phone number is changed." : "The phone number could not be changed.",
                        "IsSuccess", ok ? "Success" : "Fail", "PhoneNumber", ok ? np : "");
            }
            // balance and buying
            case "UserBalanceCheck":
                return xml("ArrayOfUserLoginData", a == null ? "" : rec("UserLoginData", "Balance", "" + a.balance));
            case "AddPhonePurchasedWithUserLogin": {
                Song s = findSong(p.getOrDefault("itemid", ""));
                if (a == null) return text("0Please log in first.");
                if (s == null) return text("0This song is not in the store.");
                if (s.state.equals("preorder")) return text("0This song is not available now.");
                if (!a.songs.contains(s.id)) {
                    if (a.balance < s.price)
                        return text("0Not enough credit: the song costs " + s.price + " Kyat, your balance is " + a.balance + " Kyat.");
                    a.balance -= s.price;
                    a.songs.add(s.id);
                }
                return text("1" + link(s));
            }
            case "AddPhonePurchasedAlbum": {
                Album al = albums.get(p.getOrDefault("albumid", ""));
                String msg = a == null ? "Please log in first." : al == null ? "This album is not in the store."
                        : al.state.equals("preorder") ? "This album is not available now."
                        : !a.albums.contains(al.id) && a.balance < al.price
                        ? "Not enough credit: the album costs " + al.price + " Kyat, your balance is " + a.balance + " Kyat." : null;
                if (msg != null)
                    return xml("PurchasedAlbum", rec("PurchasedAlbumReturnVersion2", "IsSuccess", "false", "Message", msg));
                if (a.albums.add(al.id)) a.balance -= al.price;
                List<Song> of = songs.values().stream().filter(x -> x.album.equals(al.id)).collect(Collectors.toList());
                of.forEach(x -> a.songs.add(x.id));
                return xml("PurchasedAlbum", rec("PurchasedAlbumReturnVersion2", "IsSuccess", "true",
                        "Message", "You bought " + al.title + ".") + of.stream().map(this::song).collect(Collectors.joining()));
            }
            case "SongAlbumLibrarySyncByUserNameEmail":
                return xml("Library", a == null ? "" : a.songs.stream().map(id -> song(songs.get(id))).collect(Collectors.joining())
                        + a.albums.stream().map(id -> album(albums.get(id))).collect(Collectors.joining()));
            case "SongLibraryBySMSSync": {
                String phone = p.getOrDefault("phonenumber", "");
                boolean held = accounts.values().stream().anyMatch(o -> phone.equals(o.phone));
                return xml("ArrayOfSong", held ? smsSongs.getOrDefault(phone, Set.of()).stream()
                        .map(id -> song(songs.get(id))).collect(Collectors.joining()) : "");
            }
            case "DownloadLinkForAllLibraryVersion2": {
                Song s = songs.get(p.getOrDefault("songid", ""));
                return text(s != null && (s.state.equals("free") || a != null && a.songs.contains(s.id))
                        ? link(s) : "You have not bought this song.");
            }
            case "FreeDownloadLink": {
                Song s = songs.get(p.getOrDefault("songid", ""));
                return text(s != null && s.state.equals("free") ? link(s) : "This song is not free.");
            }
            // top-ups
            case "AddAmountWithPrepaid": {
                Integer credit = a == null ? null : redeemCodes.remove(p.getOrDefault("redeemtext", ""));
                if (credit != null) a.balance += credit;
                return obj("PrepaidReturnMessage", "Balance", a == null ? "" : "" + a.balance,
                        "Message", credit != null ? credit + " Kyat added. Your balance is " + a.balance + " Kyat."
                                : a == null ? "Please log in first." : "This code is not valid.", "IsSuccess", "" + (credit != null));
            }
            case "AddAmountWithCodapay.aspx": {
                String amount = p.getOrDefault("amount", "");
                if (a == null || !amount.matches("[1-9]\\d{0,6}")) return "{\"code\":400,\"iframeurl\":\"\"}";
                String txn = UUID.randomUUID().toString();
                payments.put(txn, new String[]{a.name, amount});
                return "{\"code\":200,\"iframeurl\":\"" + FILES + "CodaPayPage?txn=" + txn + "\"}";
            }
            // A one-link page stands where CodaPay's hosted page would take the payment. Nothing
            // is charged, and whether CodaPayComplete credits the balance depends on
            // setCodaPayPays alone.
            case "CodaPayPage": {
                String[] pay = payments.get(p.getOrDefault("txn", ""));
                if (pay == null) return "<html><body><p>Unknown payment.</p></body></html>";
                return "<html><body><p>Pay " + pay[1] + " Kyat to the store.</p><a href=\"" + FILES + "CodaPayComplete?txn="
                        + p.get("txn") + "&amp;site=" + COMPLETE + "\">Finish</a></body></html>";
            }
            case "CodaPayComplete": {
                String[] pay = payments.get(p.getOrDefault("txn", ""));
                if (pay == null) return json("2", "0", "Unknown payment.");
                if (!codaPayPays) return json("1", pay[1], "The payment was not made.");
                payments.remove(p.get("txn"));
                Account to = accounts.get(pay[0]);
                to.balance += Integer.parseInt(pay[1]);
                return json("0", pay[1], pay[1] + " Kyat added. Your balance is " + to.balance + " Kyat.");
            }
            default: return null;
        }
    }

    private Account byFacebookId(String id) {
        return accounts.values().stream().filter(o -> id.equals(o.facebookId)).findFirst().orElse(null);
    }

    /** A song by id, or by the "S" + last five digits code the buy screen may send. */
    private Song findSong(String id) {
        if (songs.containsKey(id) || !id.startsWith("S") || id.length() < 2) return songs.get(id);
        return songs.values().stream().filter(s -> s.id.endsWith(id.substring(1))).findFirst().orElse(null);
    }

    private String link(Song s) {
        String key = UUID.randomUUID().toString();
        links.put(key, s.id);
        return FILES + "Songs/" + s.id + ".wav?key=" + key;
    }

    private boolean servesAudio(String path, String key) {
        String file = path.substring(path.lastIndexOf('/') + 1);
        if (path.contains("/Songs/")) return file.equals(links.get(key) + ".wav");
        return path.contains("/Demos/") && file.endsWith("_demo.wav") && songs.containsKey(file.replace("_demo.wav", ""));
    }

    private long songCount(Album al) {
        return songs.values().stream().filter(s -> s.album.equals(al.id)).count();
    }

    private static String usd(int kyat) {
        return String.format(java.util.Locale.ROOT, "%.2f", kyat / 1300.0);
    }

    private String albumList(Predicate<Album> which) {
        return albumList(which, (x, y) -> 0);
    }

    private String albumList(Predicate<Album> which, Comparator<Album> order) {
        return xml("ArrayOfAlbum", albums.values().stream().filter(which).sorted(order)
                .map(this::album).collect(Collectors.joining()));
    }

    private String album(Album al) {
        String free = al.state.equals("free") ? "true" : "false";
        return rec("Album", "AlbumID", al.id, "AlbumTitle", al.title, "FestivalID", al.festival,
                "ReleasedDate", al.released, "PriceGroupID", "" + al.price, "AlbumCoverx170", "cover.png",
                "AlbumCoverx100", "cover.png", "FaceBook", "", "Type", al.type, "SongsCount", "" + songCount(al),
                "ArtistID", al.artist, "IsSaled", "true", "IsApproved", al.state.equals("preorder") ? "false" : "true",
                "ProducerID", "1", "IsPublished", "true", "isCopy", "false", "IsPresent", free, "OtherShare", "0",
                "IsSingle", "false", "IsShown", "true", "NotForSale", "false", "MMSLyricsFile", "", "IsPending", "false",
                "MyanmarSong", "true", "IsVideoFile", "false", "VideoFileTitle", "", "VideoFileID", "0",
                "AlbumEngTitle", al.eng, "FestivalAlbum", al.festival.isEmpty() ? "false" : "true", "IAP", "false",
                "SongCode", "");
    }

    private String songList(Predicate<Song> which) {
        return xml("ArrayOfSong", songs.values().stream().filter(which).map(this::song).collect(Collectors.joining()));
    }

    private String song(Song s) {
        return rec("Song", "SongID", s.id, "SongTitle", s.title, "EngSongTitle", s.eng,
                "FeaturingArtists", artists.get(albums.get(s.album).artist)[1], "MusicFile", s.id + ".wav",
                "DemoFile", s.id + "_demo.wav", "StudioID", "1", "BandID", albums.get(s.album).artist, "AlbumID", s.album,
                "Length", s.length, "Engineer", s.composer, "GenresID", s.genre, "IsSaled", "true",
                "IsApproved", s.state.equals("preorder") ? "false" : "true", "ProducerID", "1", "isCopy", "false",
                "IsPresent", s.state.equals("free") ? "true" : "false", "IsSingle", "false", "NotForSale", "false",
                "MMSLyricsFile", "", "IsPending", "false");
    }

    private static String rec(String tag, String... kv) {
        return "<" + tag + ">" + fields(kv) + "</" + tag + ">";
    }

    /** A reply that is one object: the object is the root, as ASMX writes it. */
    private static String obj(String tag, String... kv) {
        return xml(tag, fields(kv));
    }

    private static String fields(String... kv) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2)
            b.append('<').append(kv[i]).append('>').append(esc(kv[i + 1])).append("</").append(kv[i]).append('>');
        return b.toString();
    }

    private static String xml(String root, String inner) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<" + root + " xmlns=\"http://tempuri.org/\">" + inner + "</" + root + ">";
    }

    /** A plain-text reply the ASMX way: a string element the app strips off. */
    private static String text(String s) {
        return xml("string", esc(s));
    }

    private static String json(String code, String price, String message) {
        return "{\"resultCode\":\"" + code + "\",\"totalPrice\":\"" + price + "\",\"message\":\"" + message + "\"}";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A small solid square whose colour follows the path, so covers and banners tell apart. */
    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(170, 170, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(Math.floorMod(path.hashCode(), 360) / 360f, 0.6f, 0.55f);
        for (int y = 0; y < 170; y++) for (int x = 0; x < 170; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A short 8 kHz mono 8-bit WAV tone. */
    private static byte[] wav(double seconds) {
        int n = (int) (8000 * seconds);
        byte[] b = new byte[44 + n];
        java.nio.ByteBuffer h = java.nio.ByteBuffer.wrap(b).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        h.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(n);
        for (int i = 0; i < n; i++) b[44 + i] = (byte) (128 + 60 * Math.sin(2 * Math.PI * 440 * i / 8000));
        return b;
    }

    /** Runs the stand-in alone: prints the port to use as the HTTP proxy. */
    public static void main(String[] args) throws Exception {
        System.out.println(new Store().start());
        Thread.currentThread().join();
    }
}
