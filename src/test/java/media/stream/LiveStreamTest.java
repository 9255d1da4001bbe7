/*
 * Tests live pushing over RTMP and RTSP end to end: StreamController, or a bare RtmpClient or
 * RtspClient, connects to a one-connection server thread on a loopback socket, is fed codec config
 * and frames, and is then disconnected. setUp resets the StreamController singleton, registers a
 * listener that turns prepared, stopped and reset callbacks into strings on the events queue, and
 * opens the ServerSocket on a free port; each test starts RtmpServer or RtspServer on that socket
 * before connecting. The servers parse what the client sends into lists and queues the test reads,
 * with every wait bounded at 10 seconds, so a hang shows up as a failed assertion.
 */
package media.stream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.net.ConnectionListener;
import rtmp.RtmpClient;
import rtmp.RtmpConnectionCallback;
import rtsp.RtspClient;

/**
 * Live push as LiveSettingActivity and the recorder drive it: StreamController.connect, codec
 * config and frames from the encoder, disconnect; against small RTMP and RTSP servers on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamTest {
    /**
     * Raw SPS and PPS NAL units without start codes; SPS bytes 1 to 3 (0x42, 0x00, 0x1f) reappear
     * in the RTMP AVC sequence header checked below.
     */
    static final byte[] SPS = {0x67, 0x42, 0x00, 0x1f, (byte) 0xe9, 0x01};
    static final byte[] PPS = {0x68, (byte) 0xce, 0x38, (byte) 0x80};

    /**
     * Fed by listener and client callbacks on other threads, drained by nextEvent on the test
     * thread.
     */
    final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    final StreamListener listener = new StreamListener() {
        public void onPrepared() { events.add("prepared"); }
        public void onStopped() { events.add("stopped"); }
        public void onReset() { events.add("reset"); }
    };
    StreamController controller;
    ServerSocket server;

    @Before
    public void setUp() throws IOException {
        // Resetting the static instance before getInstance keeps one test's controller, with its
        // listeners and connection, out of the next test.
        StreamController.instance = null;
        controller = StreamController.getInstance();
        controller.addListener(listener);
        // Port 0 picks a free port; backlog 1, bound to loopback only; url() builds addresses on
        // it.
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    }

    @After
    public void tearDown() throws IOException {
        server.close();
    }

    String url(String scheme, String path) {
        return scheme + "://127.0.0.1:" + server.getLocalPort() + path;
    }

    String nextEvent() throws InterruptedException {
        // Same 10-second wait as the pipeline tests: a missing event reads as "timeout".
        String e = events.poll(10, TimeUnit.SECONDS);
        return e == null ? "timeout" : e;
    }

    /** What the recorder hands on: codec config from the format, then a key frame and AAC. */
    void sendMedia(byte[] idr) {
        // The codec config travels as csd-0 and csd-1, each holding the SPS or PPS behind a
        // four-byte start code.
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 640, 360);
        format.setByteBuffer("csd-0", ByteBuffer.wrap(concat(new byte[]{0, 0, 0, 1}, SPS)));
        format.setByteBuffer("csd-1", ByteBuffer.wrap(concat(new byte[]{0, 0, 0, 1}, PPS)));
        controller.setVideoResolution(640, 360);
        controller.sendCodecConfig(format, null);
        byte[] frame = concat(new byte[]{0, 0, 0, 1}, idr);
        // A key frame at 40,000 µs; false as the first argument sends video, while the frame below
        // is sent with true and arrives as audio.
        controller.sendFrame(false, ByteBuffer.wrap(frame), info(frame.length, 40_000, MediaCodec.BUFFER_FLAG_KEY_FRAME));
        // Three AAC bytes at 45,000 µs; they come back as the RTMP audio payload and as the RTSP
        // access unit.
        controller.sendFrame(true, ByteBuffer.wrap(new byte[]{0x21, 0x10, 0x05}), info(3, 45_000, 0));
    }

    static MediaCodec.BufferInfo info(int size, long ptsUs, int flags) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        info.set(0, size, ptsUs, flags);
        return info;
    }

    /**
     * Checks the RTMP command sequence, the parsed app and stream name, then each media message by
     * RTMP type: 18 for metadata, 9 for video, 8 for audio.
     */
    @Test
    public void rtmpPublishSendsSequenceHeadersAndFrames() throws Exception {
        RtmpServer rtmp = new RtmpServer(server, false);
        // Spaces around the URL must not reach the server: the app and stream name still arrive as
        // live and cam1.
        controller.connect(" " + url("rtmp", "/live/cam1") + " ", null);
        assertEquals("prepared", nextEvent());
        assertEquals(Arrays.asList("connect", "releaseStream", "FCPublish", "createStream", "publish"), rtmp.commands);
        assertEquals("live", rtmp.app);
        assertEquals("cam1", rtmp.streamName);

        byte[] idr = {0x65, (byte) 0x88, (byte) 0x84, 0x21};
        sendMedia(idr);
        Object[] meta = rtmp.next(18);
        assertTrue(new String((byte[]) meta[1], StandardCharsets.ISO_8859_1).contains("onMetaData"));
        byte[] avcHeader = (byte[]) rtmp.next(9)[1];
        // FLV video data: 0x17 is key frame plus AVC, 0 a sequence header with zero composition
        // time, then version 1, the SPS's profile, compatibility and level bytes, 0xff for
        // four-byte NAL lengths, 0xe1 for one SPS, and its length 6.
        assertArrayEquals(new byte[]{0x17, 0, 0, 0, 0, 1, 0x42, 0x00, 0x1f, (byte) 0xff, (byte) 0xe1, 0, 6}, Arrays.copyOf(avcHeader, 13));
        byte[] nalu = (byte[]) rtmp.next(9)[1];
        // A NAL unit packet (type 1): the start code is replaced by the four-byte length 4 in
        // front of the IDR bytes.
        assertArrayEquals(concat(new byte[]{0x17, 1, 0, 0, 0, 0, 0, 0, 4}, idr), nalu);
        // AAC-LC, 44.1 kHz, stereo, from the controller's sample rate.
        assertArrayEquals(new byte[]{(byte) 0xAF, 0, 0x12, 0x10}, (byte[]) rtmp.next(8)[1]);
        // The same AAC tag byte 0xAF with packet type 1 carries the raw frame sent in sendMedia.
        assertArrayEquals(new byte[]{(byte) 0xAF, 1, 0x21, 0x10, 0x05}, (byte[]) rtmp.next(8)[1]);

        // The first disconnect reports true, sends deleteStream and closes the socket, which ends
        // the server thread; a second disconnect has nothing to end and returns false.
        assertTrue(controller.disconnect());
        assertEquals("stopped", nextEvent());
        assertTrue(rtmp.closed.await(10, TimeUnit.SECONDS));
        assertTrue(rtmp.commands.contains("deleteStream"));
        assertFalse(controller.hasUrl());
        assertFalse(controller.disconnect());
    }

    @Test
    public void rtmpPublishRefusedResetsAndLeavesNoUrl() throws Exception {
        // This server answers publish with NetStream.Publish.BadName, which must end in a reset
        // with no URL or sink left behind.
        new RtmpServer(server, true);
        controller.connect(url("rtmp", "/live/taken"), null);
        assertEquals("reset", nextEvent());
        // The next ordinary recording is not taken for a live one.
        assertFalse(controller.hasUrl());
        assertEquals(null, controller.sink);
    }

    @Test
    public void connectingAgainWithAnUnknownSchemeEndsTheEarlierPush() throws Exception {
        RtmpServer rtmp = new RtmpServer(server, false);
        controller.connect(url("rtmp", "/live/cam1"), null);
        assertEquals("prepared", nextEvent());
        // Connecting to an http URL while an RTMP push runs first stops that push, then reports a
        // reset for the new URL.
        controller.connect("http://127.0.0.1/live/cam1", null);
        assertEquals("stopped", nextEvent());
        assertEquals("reset", nextEvent());
        assertTrue(rtmp.closed.await(10, TimeUnit.SECONDS));
        assertFalse(controller.hasUrl());
    }

    @Test
    public void rtmpClientConnectingAgainAfterADisconnectDuringSetupPublishes() throws Exception {
        RtmpServer rtmp = new RtmpServer(server, false);
        RtmpClient client = new RtmpClient(new RtmpConnectionCallback() {
            public void onConnected() { events.add("prepared"); }
            public void onFailed() { events.add("reset"); }
            public void onConnectionFailed(String reason) { events.add("reset"); }
            public void onStatus() { }
            public void onDisconnected() { events.add("stopped"); }
        });
        // This server never answers the handshake, so the disconnect comes during the setup.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // The silent socket is never accepted; the TCP connection still completes through the
            // backlog, but no handshake bytes come back.
            client.connect("rtmp://127.0.0.1:" + silent.getLocalPort() + "/live/cam1");
            client.disconnect();
            assertEquals("stopped", nextEvent());
            // Waits for the rtmp-client thread to end, so the aborted attempt has fully finished
            // before the second connect.
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t.getName().equals("rtmp-client")) t.join(10_000);
            }
        }
        client.connect(url("rtmp", "/live/cam1"));
        assertEquals("prepared", nextEvent());
        client.setCodecConfig(ByteBuffer.wrap(SPS), ByteBuffer.wrap(PPS));
        byte[] frame = concat(new byte[]{0, 0, 0, 1}, new byte[]{0x65, (byte) 0x88, (byte) 0x84, 0x21});
        client.sendVideoFrame(ByteBuffer.wrap(frame), info(frame.length, 40_000, MediaCodec.BUFFER_FLAG_KEY_FRAME));
        // Metadata reaching the server shows the new session publishes; no deleteStream means the
        // earlier disconnect did not reach this connection.
        rtmp.next(18);
        assertFalse(rtmp.commands.contains("deleteStream"));
    }

    /**
     * While a still image is set, the controller sends encoded frames of that image to the sink
     * and holds back audio; the markers in sent record what the sink saw: -1 for start, -2 for
     * audio, and the size of each video frame.
     */
    @Test
    public void pausedStreamSendsTheStillImageInstead() throws Exception {
        // Shadow AVC encoder with 8192-byte buffers that echoes its input, so each encoded frame
        // is as large as the raw frame fed in.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
        File png = File.createTempFile("still", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A blank 32x16 PNG for the encoder to load as the still image.
            Bitmap.createBitmap(32, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BlockingQueue<Integer> sent = new LinkedBlockingQueue<>();
        controller.encoder = new VideoEncoder();
        controller.encoder.setImagePath(png.getPath());
        controller.sink = new AbstractStreamSink() {
            public void start() { sent.add(-1); }
            public void writeAudioFrame(ByteBuffer b, MediaCodec.BufferInfo i) { sent.add(-2); }
            public void writeVideoFrame(ByteBuffer b, MediaCodec.BufferInfo i) { sent.add(i.size); }
            public void setAudioEnabled(boolean e) { }
            public void setSampleRate(int r) { }
            public void setCodecConfig(ByteBuffer a, ByteBuffer b) { }
            public void setVideoSize(int w, int h) { }
            public void setUrl(String u) { }
            public void stop() { }
        };
        // On pause the recorder prepares the still image (64x48 I420 frames, paced at 10 fps);
        // its own frames are then held back.
        controller.prepareVideo(null, null, 64, 48, 100_000, 10, 1);
        assertEquals(Integer.valueOf(-1), sent.poll(10, TimeUnit.SECONDS));
        // 64 × 48 × 3 / 2 = 4608 bytes: a full luma plane plus two quarter-size chroma planes,
        // passed on unchanged by the echoing encoder.
        assertEquals(Integer.valueOf(64 * 48 * 3 / 2), sent.poll(10, TimeUnit.SECONDS));
        // Audio sent while the still image runs must not reach the sink.
        controller.sendFrame(true, ByteBuffer.allocate(1), info(1, 0, 0));
        controller.resetVideo();
        Integer last;
        // Skips still-image frames already queued; the loop stops at the first non-positive marker
        // or a timeout, and that marker must be a new start, not the audio frame.
        do {
            last = sent.poll(10, TimeUnit.SECONDS);
        } while (last != null && last > 0);
        assertEquals(Integer.valueOf(-1), last);
        // Waits up to about 5 seconds (500 × 10 ms) for the image encoder to report it is no
        // longer ready.
        for (int i = 0; i < 500 && controller.encoder.isReady(); i++) {
            Thread.sleep(10);
        }
        // Once the image encoder has stopped, audio goes through to the sink again.
        controller.sendFrame(true, ByteBuffer.allocate(1), info(1, 0, 0));
        assertEquals(Integer.valueOf(-2), sent.poll(10, TimeUnit.SECONDS));
    }

    /**
     * Checks the RTSP request sequence and the SDP, then the RTP packets on interleaved channel 0
     * for video and 2 for audio, and the TEARDOWN sent after RECORD.
     */
    @Test
    public void rtspRecordSendsRtpAndTearsDown() throws Exception {
        RtspServer rtsp = new RtspServer(server, null);
        controller.connect(url("rtsp", "/live/cam"), null);
        assertEquals("prepared", nextEvent());
        assertEquals(Arrays.asList("OPTIONS", "ANNOUNCE", "SETUP", "SETUP", "RECORD"), rtsp.methods);
        assertTrue(rtsp.sdp.contains("a=rtpmap:96 H264/90000"));
        assertTrue(rtsp.sdp.contains("MPEG4-GENERIC/44100/2"));

        // 3000 bytes are more than one RTP packet carries here, so the IDR is expected as
        // fragments.
        byte[] idr = new byte[3000];
        Arrays.fill(idr, (byte) 0x11);
        idr[0] = 0x65;
        sendMedia(idr);
        // Key frame: SPS, PPS, then the IDR split into FU-A fragments, all at 90 kHz.
        byte[] sps = rtsp.nextRtp(0);
        assertEquals(96, sps[1] & 0x7F);
        // Bytes 4 to 7 are the RTP timestamp: 40,000 µs at 90 kHz gives 40,000 × 90 / 1000 = 3600.
        assertEquals(3600, ((sps[4] & 0xFF) << 24 | (sps[5] & 0xFF) << 16 | (sps[6] & 0xFF) << 8 | (sps[7] & 0xFF)));
        // The NAL unit follows the 12-byte RTP header without a start code.
        assertArrayEquals(SPS, Arrays.copyOfRange(sps, 12, sps.length));
        assertEquals(0x68, rtsp.nextRtp(0)[12]);
        byte[] first = rtsp.nextRtp(0);
        // FU-A: the indicator's type bits are 28, and the FU header 0x85 is the start bit 0x80
        // with the IDR type 5.
        assertEquals(28, first[12] & 0x1F);
        assertEquals((byte) 0x85, first[13]);
        byte[] last = rtsp.nextRtp(0);
        // One middle fragment (header 0x05, neither start nor end) is skipped, so the check
        // accepts two or three fragments.
        last = last[13] == 0x05 ? rtsp.nextRtp(0) : last;
        // 0x45 is the end bit 0x40 with type 5, and the last fragment carries the RTP marker bit.
        assertEquals(0x45, last[13] & 0xFF);
        assertEquals(0x80, last[1] & 0x80);
        byte[] aac = rtsp.nextRtp(2);
        // AU header section: a 16-bit header length of 16, then one header holding the AU size 3
        // in its top 13 bits with index 0, then the AAC bytes.
        assertArrayEquals(new byte[]{0, 16, 0, 3 << 3, 0x21, 0x10, 0x05}, Arrays.copyOfRange(aac, 12, aac.length));

        assertTrue(controller.disconnect());
        assertEquals("stopped", nextEvent());
        // TEARDOWN comes after RECORD, so the server files it under laterMethods.
        assertEquals("TEARDOWN", rtsp.nextMethod());
    }

    @Test
    public void rtspRefusalResets() throws Exception {
        // This server answers ANNOUNCE with 404, which must turn into a reset.
        new RtspServer(server, "ANNOUNCE");
        controller.connect(url("rtsp", "/live/cam"), null);
        assertEquals("reset", nextEvent());
    }

    /**
     * Runs a full RTSP session, an aborted one against a silent socket, then a new one, and checks
     * that the third setup does not carry the first session's Session header.
     */
    @Test
    public void rtspClientConnectingAgainAfterADisconnectDuringSetupRecordsWithoutTheOldSession() throws Exception {
        RtspClient client = new RtspClient(new ConnectionListener() {
            public void onMessage(String message) { }
            public void onConnected() { events.add("prepared"); }
            public void onDisconnected() { events.add("stopped"); }
            public void onFailed() { events.add("reset"); }
            public void onClosed() { }
        });
        RtspServer first = new RtspServer(server, null);
        client.setUrl(url("rtsp", "/live/cam"));
        client.connect();
        assertEquals("prepared", nextEvent());
        client.disconnect();
        assertEquals("stopped", nextEvent());
        assertEquals("TEARDOWN", first.nextMethod());
        // The first session's sender and reader end before the client connects again.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("rtsp-")) t.join(10_000);
        }
        // This server never answers, so the disconnect comes during the setup.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            client.setUrl("rtsp://127.0.0.1:" + silent.getLocalPort() + "/live/cam");
            client.connect();
            client.disconnect();
            assertEquals("stopped", nextEvent());
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t.getName().equals("rtsp-client")) t.join(10_000);
            }
        }
        // RtspServer accepts one connection only, so the third session gets a server of its own on
        // a new socket.
        try (ServerSocket again = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            RtspServer second = new RtspServer(again, null);
            client.setUrl("rtsp://127.0.0.1:" + again.getLocalPort() + "/live/cam");
            client.connect();
            assertEquals("prepared", nextEvent());
            // The new session's first request must not send back the Session value the first
            // server handed out.
            assertFalse(second.heads.get(0).contains("Session:"));
            client.setCodecConfig(ByteBuffer.wrap(SPS), ByteBuffer.wrap(PPS), null);
            byte[] frame = concat(new byte[]{0, 0, 0, 1}, new byte[]{0x65, (byte) 0x88, (byte) 0x84, 0x21});
            client.sendVideoFrame(ByteBuffer.wrap(frame), info(frame.length, 40_000, MediaCodec.BUFFER_FLAG_KEY_FRAME));
            // The first packet on channel 0 after a key frame carries the SPS, as in
            // rtspRecordSendsRtpAndTearsDown.
            assertArrayEquals(SPS, Arrays.copyOfRange(second.nextRtp(0), 12, 12 + SPS.length));
        }
    }

    /**
     * Returns a new array with b's bytes after a's.
     */
    static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    /** One-connection RTMP server: handshake, connect/createStream/publish answers, message log. */
    static class RtmpServer extends Thread {
        final ServerSocket serverSocket;
        final boolean refuse;
        /**
         * Command names in arrival order; synchronized because the server thread adds while the
         * test thread reads.
         */
        final List<String> commands = Collections.synchronizedList(new ArrayList<>());
        /**
         * Non-command messages as {message type, payload}, read by next.
         */
        final BlockingQueue<Object[]> media = new LinkedBlockingQueue<>();
        /**
         * Counted down once a read on the connection fails, which is how the test sees the client
         * close the socket.
         */
        final java.util.concurrent.CountDownLatch closed = new java.util.concurrent.CountDownLatch(1);
        /**
         * Volatile: written on the server thread, read by the test thread.
         */
        volatile String app;
        volatile String streamName;
        DataInputStream in;
        OutputStream out;

        RtmpServer(ServerSocket serverSocket, boolean refuse) {
            this.serverSocket = serverSocket;
            this.refuse = refuse;
            setDaemon(true);
            start();
        }

        /**
         * Takes the next media message and checks its RTMP type; on a timeout -1 is compared
         * against the type and the assertion fails.
         */
        Object[] next(int type) throws InterruptedException {
            Object[] m = media.poll(10, TimeUnit.SECONDS);
            assertEquals(type, m == null ? -1 : m[0]);
            return m;
        }

        @Override
        public void run() {
            // Serves a single connection; when the client closes, the read throws and the latch
            // opens.
            try (Socket s = serverSocket.accept()) {
                in = new DataInputStream(s.getInputStream());
                out = s.getOutputStream();
                // C0 (the version byte) plus C1 (1536 bytes) are read in one go.
                byte[] c1 = new byte[1537];
                in.readFully(c1);
                // Replies S0 version 3, an all-zero S1, and S2 as an echo of C1, then reads and
                // ignores C2.
                out.write(3);
                out.write(new byte[1536]);
                out.write(c1, 1, 1536);
                in.readFully(new byte[1536]);
                // RTMP's initial chunk size; a Set Chunk Size message (type 1) from the client
                // replaces it.
                int chunkSize = 128;
                // Per chunk stream id: message length and type, and the bytes gathered so far.
                Map<Integer, int[]> headers = new HashMap<>();
                Map<Integer, ByteArrayOutputStream> parts = new HashMap<>();
                while (true) {
                    // Only the one-byte basic header form: the top two bits are the header format,
                    // the low six the chunk stream id.
                    int b = in.readUnsignedByte();
                    int fmt = b >> 6;
                    int csid = b & 0x3F;
                    int[] h = headers.computeIfAbsent(csid, k -> new int[3]);
                    // Format 0 is a full header: a skipped 3-byte timestamp, a 3-byte big-endian
                    // message length, the type byte and a skipped 4-byte stream id; for other
                    // formats no header bytes are read and the length and type last seen on this
                    // chunk stream apply.
                    if (fmt == 0) {
                        in.readFully(new byte[3]);
                        h[0] = in.readUnsignedShort() << 8 | in.readUnsignedByte();
                        h[1] = in.readUnsignedByte();
                        in.readFully(new byte[4]);
                    }
                    ByteArrayOutputStream part = parts.computeIfAbsent(csid, k -> new ByteArrayOutputStream());
                    // Reads at most one chunk of the rest of the message; for example a 300-byte
                    // message at chunk size 128 arrives as 128, 128 and 44 bytes.
                    byte[] chunk = new byte[Math.min(chunkSize, h[0] - part.size())];
                    in.readFully(chunk);
                    part.write(chunk);
                    if (part.size() < h[0]) {
                        continue;
                    }
                    byte[] payload = part.toByteArray();
                    // Cleared so the next message on this chunk stream starts empty.
                    part.reset();
                    if (h[1] == 1) {
                        // The new chunk size is the message's 4-byte big-endian value.
                        chunkSize = ByteBuffer.wrap(payload).getInt();
                    } else if (h[1] == 20) {
                        // Type 20 is an AMF0 command.
                        command(payload);
                    } else {
                        media.add(new Object[]{h[1], payload});
                    }
                }
            } catch (IOException e) {
                closed.countDown();
            }
        }

        /**
         * Decodes the payload into AMF0 values (name, transaction id, then arguments), logs the
         * name, and answers connect, createStream and publish; other commands get no reply.
         */
        void command(byte[] payload) throws IOException {
            DataInputStream d = new DataInputStream(new java.io.ByteArrayInputStream(payload));
            List<Object> values = new ArrayList<>();
            while (d.available() > 0) {
                values.add(amf(d));
            }
            String name = (String) values.get(0);
            double txn = (Double) values.get(1);
            commands.add(name);
            if (name.equals("connect")) {
                // The app name is the app property of the object that connect carries.
                app = (String) ((Map<?, ?>) values.get(2)).get("app");
                reply(0, "_result", txn, "NetConnection.Connect.Success");
            } else if (name.equals("createStream")) {
                // createStream is answered with stream id 1, the stream the publish status below
                // is sent on.
                reply(0, "_result", txn, 1.0);
            } else if (name.equals("publish")) {
                // publish carries a null at index 2 and the stream name at index 3.
                streamName = (String) values.get(3);
                // onStatus goes out on stream 1 with transaction 0; refuse picks the failing
                // status code.
                reply(1, "onStatus", 0, refuse ? "NetStream.Publish.BadName" : "NetStream.Publish.Start");
            }
        }

        /** A command with a null object and one argument: a number, or an object {code: text}. */
        void reply(int streamId, String name, double txn, Object arg) throws IOException {
            // Body: the name as an AMF0 string, the transaction number (marker 0 plus an 8-byte
            // double), then a null (marker 5).
            ByteArrayOutputStream p = new ByteArrayOutputStream();
            writeString(p, name);
            p.write(ByteBuffer.allocate(10).put((byte) 0).putDouble(txn).put((byte) 5).array());
            if (arg instanceof Double) {
                p.write(ByteBuffer.allocate(9).put((byte) 0).putDouble((Double) arg).array());
            } else {
                // An AMF0 object (marker 3) with the single key code (length 4), its string value,
                // and the end marker 0, 0, 9.
                p.write(new byte[]{3, 0, 4, 'c', 'o', 'd', 'e'});
                writeString(p, (String) arg);
                p.write(new byte[]{0, 0, 9});
            }
            byte[] body = p.toByteArray();
            // Chunk header format 0 on chunk stream 3: zero timestamp, a 3-byte length whose top
            // byte is 0, type 20, and the message stream id as 4 bytes little-endian.
            out.write(new byte[]{3, 0, 0, 0, 0, (byte) (body.length >> 8), (byte) body.length, 20, (byte) streamId, 0, 0, 0});
            out.write(body); // replies stay below the default chunk size of 128
            out.flush();
        }

        static void writeString(ByteArrayOutputStream p, String s) {
            // AMF0 string: marker 2, a 16-bit big-endian length, then the UTF-8 bytes.
            byte[] b = s.getBytes(StandardCharsets.UTF_8);
            p.write(2);
            p.write(b.length >> 8);
            p.write(b.length);
            p.write(b, 0, b.length);
        }

        static Object amf(DataInputStream d) throws IOException {
            // Reads one AMF0 value by its marker: number, string or object; any other marker, such
            // as null (5), is consumed alone and yields null.
            int type = d.readUnsignedByte();
            switch (type) {
                case 0:
                    return d.readDouble();
                case 2: {
                    byte[] b = new byte[d.readUnsignedShort()];
                    d.readFully(b);
                    return new String(b, StandardCharsets.UTF_8);
                }
                case 3: {
                    Map<String, Object> map = new HashMap<>();
                    while (true) {
                        // Object properties are read as key and value pairs until an empty key,
                        // which is followed by the end marker byte.
                        byte[] k = new byte[d.readUnsignedShort()];
                        d.readFully(k);
                        if (k.length == 0) {
                            d.readUnsignedByte();
                            return map;
                        }
                        map.put(new String(k, StandardCharsets.UTF_8), amf(d));
                    }
                }
                default:
                    return null;
            }
        }
    }

    /** One-connection RTSP server: answers 200 (or 404 to one method) and collects RTP packets. */
    static class RtspServer extends Thread {
        final ServerSocket serverSocket;
        /**
         * Name of the method to answer with 404; null answers every request with 200.
         */
        final String refuse;
        /**
         * Requests up to and including RECORD; heads keeps each raw request head in arrival order.
         */
        final List<String> methods = Collections.synchronizedList(new ArrayList<>());
        final List<String> heads = Collections.synchronizedList(new ArrayList<>());
        /**
         * Requests after RECORD, read by nextMethod.
         */
        final BlockingQueue<String> laterMethods = new LinkedBlockingQueue<>();
        /**
         * Indexed by interleaved channel: 0 for video and 2 for audio; channel 1 has no queue.
         */
        final BlockingQueue<byte[]>[] rtp = new BlockingQueue[]{new LinkedBlockingQueue<>(), null, new LinkedBlockingQueue<>()};
        volatile String sdp = "";
        volatile boolean recording;

        RtspServer(ServerSocket serverSocket, String refuse) {
            this.serverSocket = serverSocket;
            this.refuse = refuse;
            setDaemon(true);
            start();
        }

        /**
         * Waits for the next RTP packet on a channel and fails the test if none comes within 10
         * seconds.
         */
        byte[] nextRtp(int channel) throws InterruptedException {
            byte[] p = rtp[channel].poll(10, TimeUnit.SECONDS);
            assertTrue("rtp packet on channel " + channel, p != null);
            return p;
        }

        /**
         * Returns null if no later request comes within 10 seconds.
         */
        String nextMethod() throws InterruptedException {
            return laterMethods.poll(10, TimeUnit.SECONDS);
        }

        @Override
        public void run() {
            // Serves one connection; end of stream returns from the loop.
            try (Socket s = serverSocket.accept()) {
                InputStream in = s.getInputStream();
                OutputStream out = s.getOutputStream();
                while (true) {
                    int b = in.read();
                    if (b < 0) {
                        return;
                    }
                    // Interleaved binary data: '$', a channel byte, a 16-bit big-endian length,
                    // then the RTP packet.
                    if (b == '$') {
                        int channel = in.read();
                        int length = in.read() << 8 | in.read();
                        byte[] packet = new byte[length];
                        new DataInputStream(in).readFully(packet);
                        rtp[channel].add(packet);
                        continue;
                    }
                    // Otherwise the byte starts a text request, read one byte at a time up to the
                    // blank line.
                    StringBuilder head = new StringBuilder().append((char) b);
                    while (!head.toString().endsWith("\r\n\r\n")) {
                        head.append((char) in.read());
                    }
                    String text = head.toString();
                    heads.add(text);
                    // The method is the text before the first space.
                    String method = text.substring(0, text.indexOf(' '));
                    // Echoes the request's CSeq; the (?s) flag lets .* run across the header
                    // lines.
                    String cseq = text.replaceAll("(?s).*CSeq: (\\d+).*", "$1");
                    // A request without Content-Length has no body.
                    int length = text.contains("Content-Length: ") ? Integer.parseInt(text.replaceAll("(?s).*Content-Length: (\\d+).*", "$1")) : 0;
                    byte[] body = new byte[length];
                    new DataInputStream(in).readFully(body);
                    if (method.equals("ANNOUNCE")) {
                        // The ANNOUNCE body is the SDP the tests check for payload formats.
                        sdp = new String(body, StandardCharsets.UTF_8);
                    }
                    (recording ? laterMethods : methods).add(method);
                    // Set after the add, so RECORD itself is listed in methods and only later
                    // requests go to laterMethods.
                    recording |= method.equals("RECORD");
                    String status = method.equals(refuse) ? "404 Not Found" : "200 OK";
                    // Every answer carries the same Session header, which the reconnect test
                    // checks is not sent back in a new session's first request.
                    out.write(("RTSP/1.0 " + status + "\r\nCSeq: " + cseq + "\r\nSession: 12345678;timeout=60\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }
            } catch (IOException e) {
                // connection ended
            }
        }
    }
}
