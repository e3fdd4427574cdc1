/*
 * Checks that VastConverter recognises a videoAd template and turns it into a VAST 2.0 InLine ad,
 * and that VAST input or text that is not well-formed XML is not taken as a template. The
 * template's values are carried over with XML escaping kept, URLs wrapped in CDATA and the
 * duration rewritten as hh:mm:ss.
 */
package com.talnora.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;

@RunWith(RobolectricTestRunner.class)
public class VastConverterTest {
    @Test
    public void templateBecomesVastInLineAdCarryingItsValues() throws Exception {
        VastConverter converter = new VastConverter();
        // The id attribute and the title both hold an escaped ampersand, so the output must escape
        // it again to stay well-formed.
        converter.parseXml("<videoAd id=\"a&amp;1\"><title>Tom &amp; Jerry</title>"
                + "<duration>3725</duration>"
                + "<mediaFile type=\"video/mp4\" width=\"640\" height=\"360\">http://h/ad.mp4</mediaFile>"
                + "<clickThrough>http://h/click</clickThrough><impression>http://h/imp</impression>"
                + "</videoAd>");
        assertTrue(converter.isVideoAdTemplate());

        String vast = converter.convertToVast();

        assertTrue(vast.startsWith("<VAST version=\"2.0\"><Ad id=\"a&amp;1\"><InLine>"));
        assertTrue(vast.contains("<AdTitle>Tom &amp; Jerry</AdTitle>"));
        assertTrue(vast.contains("<Impression><![CDATA[http://h/imp]]></Impression>"));
        // 3725 seconds is 1 h, 2 min and 5 s, hence 01:02:05.
        assertTrue(vast.contains("<Linear><Duration>01:02:05</Duration>"));
        assertTrue(vast.contains("<ClickThrough><![CDATA[http://h/click]]></ClickThrough>"));
        assertTrue(vast.contains("type=\"video/mp4\" width=\"640\" height=\"360\">"
                + "<![CDATA[http://h/ad.mp4]]></MediaFile>"));
        // Parsing the result back with the platform XML parser proves that the generated string is
        // well-formed XML with VAST as its root.
        assertEquals("VAST", DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(vast))).getDocumentElement().getTagName());
    }

    @Test
    public void vastAndInputThatIsNotXmlAreNoTemplate() throws Exception {
        VastConverter converter = new VastConverter();
        // The VAST fixture is read from a path relative to the working directory of the test run.
        converter.parseXml(new String(Files.readAllBytes(Paths.get("stubs/api/ads/vast.xml")),
                "UTF-8"));
        assertFalse(converter.isVideoAdTemplate());

        // An unclosed element is not well-formed, so it must not count as a template.
        converter.parseXml("<videoAd>");
        assertFalse(converter.isVideoAdTemplate());
        converter.parseXml("Not found");
        assertFalse(converter.isVideoAdTemplate());
    }
}
