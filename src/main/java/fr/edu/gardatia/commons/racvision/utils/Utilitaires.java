package fr.edu.gardatia.commons.racvision.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;

public class Utilitaires {
public static String loadFile(File file, String charset) throws IOException {

    String retour = "";
    InputStreamReader reader;
    // A null charset falls back to the platform default encoding; an unknown charset name throws
    // UnsupportedEncodingException. The file is closed whether reading succeeds or fails.
    try (FileInputStream stream = new FileInputStream(file)) {
        if (charset != null) {
            reader = new InputStreamReader(stream, charset);
        } else {
            reader = new InputStreamReader(stream);
        }

        StringWriter out = new StringWriter();
        int iChar=0;
        while (( iChar = reader.read() ) != -1) {out.write(iChar);};
        retour = out.toString();
        reader.close();
    }

    return retour;
}
}
