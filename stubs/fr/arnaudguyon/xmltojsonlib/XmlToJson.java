// Stand-in for XmlToJson (fr.arnaudguyon.xmltojsonlib), which no registry here serves: OrderViewModel
// turns PagSeguro's XML card-token reply into JSON with it. The root element becomes the one key of
// the result; an element with attributes or child elements becomes an object (attributes and
// children as keys, children met more than once as an array, any text under "content"); an element
// with only text becomes its text.
package fr.arnaudguyon.xmltojsonlib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

public class XmlToJson {
    private final JSONObject json;

    private XmlToJson(JSONObject json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return json.toString();
    }

    public static class Builder {
        private final String xml;

        public Builder(String xml) {
            this.xml = xml;
        }

        /** Parses the XML; text that is not well-formed XML throws IllegalArgumentException. */
        public XmlToJson build() {
            try {
                Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new InputSource(new StringReader(xml))).getDocumentElement();
                return new XmlToJson(new JSONObject().put(root.getTagName(), convert(root)));
            } catch (Exception e) {
                throw new IllegalArgumentException("XML inválido", e);
            }
        }

        private static Object convert(Element element) throws JSONException {
            JSONObject object = new JSONObject();
            NamedNodeMap attributes = element.getAttributes();
            for (int i = 0; i < attributes.getLength(); i++) {
                object.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
            }
            StringBuilder text = new StringBuilder();
            for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child.getNodeType() == Node.ELEMENT_NODE) {
                    String name = ((Element) child).getTagName();
                    Object value = convert((Element) child);
                    Object before = object.opt(name);
                    if (before == null) {
                        object.put(name, value);
                    } else if (before instanceof JSONArray) {
                        ((JSONArray) before).put(value);
                    } else {
                        object.put(name, new JSONArray().put(before).put(value));
                    }
                } else if (child.getNodeType() == Node.TEXT_NODE
                        || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                    text.append(child.getNodeValue());
                }
            }
            String content = text.toString().trim();
            if (object.length() == 0) return content;
            if (!content.isEmpty()) object.put("content", content);
            return object;
        }
    }
}
