// Small working replacement, for this project's runs and tests, of the public QR image server
// that the generate barcode action calls (not reachable here): GET /v1/create-qr-code/?size=WxH&data=TEXT
// answers a PNG of the QR code, rendered with zxing core. It listens on 127.0.0.1 only; the
// "qrServerUrl" setting points the action at it. See README, "Stand-ins and replacements".
package qrserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.imageio.ImageIO;

import server.LocalServer;

public class QrServer extends LocalServer implements Closeable {
    private static final String PATH = "/v1/create-qr-code/";

    /**
     * Starts at once; port 0 takes any free port.
     */
    public QrServer(int port) throws IOException {
        super(port);
        httpServer.createContext(PATH, this::handle);
        start();
    }

    public String getUrl() {
        return getBaseUrl() + PATH.substring(1);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        String data = query.get("data");
        String[] size = query.getOrDefault("size", "200x200").split("x");
        try {
            if (data == null || data.isEmpty()) throw new IllegalArgumentException("No data");
            BitMatrix matrix = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, Integer.parseInt(size[0]), Integer.parseInt(size[1]));
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(exchange, 200, "image/png", png.toByteArray());
        } catch (IllegalArgumentException | WriterException e) {
            send(exchange, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    @Override
    public void close() {
        stop();
    }

    public static void main(String[] args) throws IOException {
        QrServer server = new QrServer(args.length > 0 ? Integer.parseInt(args[0]) : 8790);
        System.out.println("QR server at " + server.getUrl());
    }
}
