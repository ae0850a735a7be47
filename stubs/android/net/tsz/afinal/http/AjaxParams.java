// Stand-in for afinal's AjaxParams: the text fields and files of a POST.
package net.tsz.afinal.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams
{
    private final Map<String, String> texts = new LinkedHashMap<>();
    private final Map<String, File> files = new LinkedHashMap<>();

    /** A null value is left out, as afinal does. */
    public void put(String key, String value)
    {
        if (key != null && value != null)
        {
            texts.put(key, value);
        }
    }

    public void put(String key, File file) throws FileNotFoundException
    {
        if (!file.isFile())
        {
            throw new FileNotFoundException(file.getPath());
        }
        files.put(key, file);
    }

    public Map<String, String> getTexts()
    {
        return texts;
    }

    public Map<String, File> getFiles()
    {
        return files;
    }
}
