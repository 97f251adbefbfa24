package net.melbenor.webapps.test;

import java.io.IOException;

import net.melbenor.webapps.StringTokenizer;

/**
 * A class used for utility methods to aid in the WebApp tests.
 *
 */
public final class Utils
{

    public static int tokenize(String test, String token, StringTokenizer tokenizer)
    {
        int numStrings = -1;
        
        try
        {
            numStrings = tokenizer.tokenize(test, token);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        
        return numStrings;
    }
}
