/*
 * Turns an ad server reply into VAST text. parseXml keeps the reply's root element, and
 * isVideoAdTemplate tells whether that root is the video ad template. convertToVast should run
 * only after that check answers true, since it reads the same root and its children.
 */
package com.talnora.player;

import android.text.TextUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The ad server answers either VAST or a video ad template, one ad in this form:
 * <pre>
 * &lt;videoAd id="ID"&gt;
 *   &lt;title&gt;TITLE&lt;/title&gt;
 *   &lt;duration&gt;SECONDS&lt;/duration&gt;
 *   &lt;mediaFile type="TYPE" width="W" height="H"&gt;URL&lt;/mediaFile&gt;
 *   &lt;clickThrough&gt;URL&lt;/clickThrough&gt;
 *   &lt;impression&gt;URL&lt;/impression&gt;
 * &lt;/videoAd&gt;
 * </pre>
 * A template becomes a VAST 2.0 InLine linear ad carrying those values.
 */
class VastConverter {
    /**
     * Root element of the last parsed reply, or null after a parse that failed; each parseXml call
     * replaces it.
     */
    private Element root;

    /**
     * Input that is not XML leaves no document, so it is no template.
     */
    void parseXml(String xml) {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml)));
            root = document.getDocumentElement();
        } catch (Exception e) {
            // Any parser or I/O failure is caught here, so a later isVideoAdTemplate just answers
            // false.
            root = null;
        }
    }

    boolean isVideoAdTemplate() {
        return root != null && root.getTagName().equals("videoAd");
    }

    String convertToVast() {
        Element mediaFile = child("mediaFile");
        // text returns an empty string for an absent tag, so a missing or non-numeric duration
        // makes parseInt throw NumberFormatException.
        int seconds = Integer.parseInt(text("duration"));
        // Splits whole seconds into hours, minutes and seconds: 3725 gives 1, then 62 % 60 = 2,
        // then 5, so 01:02:05.
        String duration = String.format("%02d:%02d:%02d",
                seconds / 3600, seconds / 60 % 60, seconds % 60);

        // The id, title and media attributes are entity-encoded, while the three URLs go into
        // CDATA sections as they stand.
        return "<VAST version=\"2.0\">"
                + "<Ad id=\"" + TextUtils.htmlEncode(root.getAttribute("id")) + "\">"
                + "<InLine>"
                + "<AdSystem>videoAd</AdSystem>"
                + "<AdTitle>" + TextUtils.htmlEncode(text("title")) + "</AdTitle>"
                + "<Impression><![CDATA[" + text("impression") + "]]></Impression>"
                + "<Creatives><Creative><Linear>"
                + "<Duration>" + duration + "</Duration>"
                + "<VideoClicks><ClickThrough><![CDATA[" + text("clickThrough")
                + "]]></ClickThrough></VideoClicks>"
                + "<MediaFiles><MediaFile delivery=\"streaming\""
                + " type=\"" + TextUtils.htmlEncode(mediaFile.getAttribute("type")) + "\""
                + " width=\"" + TextUtils.htmlEncode(mediaFile.getAttribute("width")) + "\""
                + " height=\"" + TextUtils.htmlEncode(mediaFile.getAttribute("height")) + "\">"
                + "<![CDATA[" + text("mediaFile") + "]]></MediaFile></MediaFiles>"
                + "</Linear></Creative></Creatives>"
                + "</InLine>"
                + "</Ad>"
                + "</VAST>";
    }

    private Element child(String tag) {
        NodeList nodes = root.getElementsByTagName(tag);
        // Searches all descendants, not only direct children, and takes the first match in
        // document order; item(0) is null when there is none.
        return (Element) nodes.item(0);
    }

    private String text(String tag) {
        Element element = child(tag);
        // Trimmed so whitespace around the text in the template reaches neither the VAST values
        // nor parseInt.
        return (element == null) ? "" : element.getTextContent().trim();
    }
}
