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
    // UnsupportedEncodingException.
    if (charset != null) {
        reader = new InputStreamReader(new FileInputStream(file), charset);
    } else {
        reader = new InputStreamReader(new FileInputStream(file));
    }

    StringWriter out = new StringWriter();
    int iChar=0;
    while (( iChar = reader.read() ) != -1) {out.write(iChar);};
    retour = out.toString();
    reader.close();

    return retour;
}
}
