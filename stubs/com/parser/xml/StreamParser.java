/*
 * Part of a small stand-in for the XML rule parser library the app was built against (its
 * source is not available). Written for this project from the app's calls.
 */
package com.parser.xml;

import android.util.Xml;

import com.parser.xml.rule.RuleType;
import com.parser.xml.handler.ElementHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Streams a document through a pull parser and calls the rules whose path equals the current
 * element path. Each step of the path is "/" + ("[" + namespace + "]" when it has one) + local
 * name. At an element's start the TAG rules run before the ATTRIBUTE rules; rules sharing a path
 * run in the order they were given.
 */
public class StreamParser<T> {
    private final Map<String, List<ElementHandler<T>>> handlers = new HashMap<String, List<ElementHandler<T>>>();
    private volatile boolean aborted = false;

    public StreamParser(ElementHandler<T>... list) {
        for (ElementHandler<T> handler : list) {
            List<ElementHandler<T>> same = handlers.get(handler.getLocationPath());
            if (same == null) {
                same = new ArrayList<ElementHandler<T>>();
                handlers.put(handler.getLocationPath(), same);
            }
            same.add(handler);
        }
    }

    /** Stops a running or later parse; parse then returns normally. */
    public void abort() {
        aborted = true;
    }

    public void parse(InputStream stream, T target) {
        try {
            XmlPullParser xpp = Xml.newPullParser();
            xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            xpp.setInput(stream, null);
            StringBuilder path = new StringBuilder();
            List<Integer> starts = new ArrayList<Integer>();
            int event = xpp.getEventType();
            while (!aborted && event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    starts.add(path.length());
                    path.append('/').append(step(xpp.getNamespace(), xpp.getName()));
                    List<ElementHandler<T>> rules = handlers.get(path.toString());
                    if (rules != null) {
                        for (ElementHandler<T> rule : rules) {
                            if (rule.getType() == RuleType.TAG)
                                rule.handleTag(true, target);
                        }
                        for (ElementHandler<T> rule : rules) {
                            if (rule.getType() == RuleType.ATTRIBUTE) {
                                String[] names = rule.getAttributeNames();
                                for (int i = 0; i < names.length; i++)
                                    rule.handleParsedAttribute(i, attribute(xpp, names[i]), target);
                            }
                        }
                    }
                } else if (event == XmlPullParser.TEXT) {
                    List<ElementHandler<T>> rules = handlers.get(path.toString());
                    String text = xpp.getText();
                    if (rules != null && text.trim().length() > 0) {
                        for (ElementHandler<T> rule : rules) {
                            if (rule.getType() == RuleType.CHARACTER)
                                rule.handleParsedCharacters(text, target);
                        }
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    List<ElementHandler<T>> rules = handlers.get(path.toString());
                    if (rules != null) {
                        for (ElementHandler<T> rule : rules) {
                            if (rule.getType() == RuleType.TAG)
                                rule.handleTag(false, target);
                        }
                    }
                    path.setLength(starts.remove(starts.size() - 1));
                }
                event = xpp.next();
            }
        } catch (XmlPullParserException e) {
            throw new ParseException(e.getMessage(), e);
        } catch (IOException e) {
            throw new ParseException(e.getMessage(), e);
        }
    }

    private static String step(String namespace, String name) {
        return namespace == null || namespace.length() == 0 ? name : "[" + namespace + "]" + name;
    }

    /** Reads "local" or "[ns-uri]local"; null when the element does not carry it. */
    private static String attribute(XmlPullParser xpp, String name) {
        String namespace = "";
        if (name.startsWith("[")) {
            int end = name.lastIndexOf(']');
            namespace = name.substring(1, end);
            name = name.substring(end + 1);
        }
        return xpp.getAttributeValue(namespace, name);
    }
}
