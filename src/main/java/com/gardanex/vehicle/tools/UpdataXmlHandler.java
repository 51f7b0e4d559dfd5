/*
 * SAX handler that reads an update-check XML response into a single UpType. Reading depends on a
 * cres element whose text must equal "101"; until it does, every text chunk and every end tag sets
 * isUp to "2". After that, an apps block fills an UpAppInformation from vnew and url. An images
 * block fills an UpImageInformation, and each of its item children becomes an
 * UpImageDetailInformation built from type, name and url. The closing apps or images tag stores
 * the object and its type in UpType, and isUp stores that element's text. Read the result with
 * getUpdataInfoList after parsing ends.
 */
package com.gardanex.vehicle.tools;

import com.gardanex.vehicle.info.UpAppInformation;
import com.gardanex.vehicle.info.UpImageDetailInformation;
import com.gardanex.vehicle.info.UpImageInformation;
import com.gardanex.vehicle.info.UpType;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UpdataXmlHandler extends DefaultHandler {
	private UpAppInformation upAppInformation;
	private UpImageInformation upImageInformation;
	private UpImageDetailInformation upImageDetailInformation;
	/**
	 * One UpType per handler; parsing a second document with the same handler writes over the
	 * values from the first.
	 */
	UpType upType = new UpType();
	/**
	 * Remembers whether an apps or an images block was opened last; it is never cleared, so
	 * elements after the block still count as part of it.
	 */
	private String tarType;
	private String tarName;
	/**
	 * Collects the cres text over the whole document, and never resets.
	 */
	private String cres = "";
	private String info;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {

		super.endDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		// tarName holds the element whose text is being read; it is cleared on end, so text between
		// tags is attributed to none. info collects the element's text from its start.
		tarName = localName;
		info = "";

		// Matching uses localName, which SAX fills only when the parser is namespace-aware; with
		// empty names, no branch here matches.
		if (tarName.equals("apps")) {
			tarType = localName;
			upAppInformation = new UpAppInformation();

		} else if (tarName.equals("images")) {
			tarType = localName;
			upImageInformation = new UpImageInformation();

		} else if (tarName.equals("item")) {
			upImageDetailInformation = new UpImageDetailInformation();

		}

		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// cres is empty until a cres element has been read.
		if (tarName.equals("cres")) {
			// characters may deliver one element's text in several calls; each call appends.
			cres += new String(ch, start, length);
		}
		// Checked on every chunk, so text read before cres reaches "101" only marks isUp as "2".
		if (cres.equals("101")) {
			if (tarType != null && !tarType.equals("")
					&& tarType.equals("apps")) {

				if (tarName.equals("vnew")) {
					info += new String(ch, start, length);
				}

				if (tarName.equals("url")) {
					info += new String(ch, start, length);
				}
				if (tarName.equals("isUp")) {
					info += new String(ch, start, length);
				}

			}
			if (tarType != null && !tarType.equals("")
					&& tarType.equals("images")) {
				if (tarName.equals("vnew")) {
					info += new String(ch, start, length);
				}
				if (tarName.equals("type")) {
					info += new String(ch, start, length);
				}
				if (tarName.equals("name")) {
					info += new String(ch, start, length);
				}

				if (tarName.equals("url")) {
					info += new String(ch, start, length);
				}
				if (tarName.equals("isUp")) {
					info += new String(ch, start, length);
				}
			}
		} else {
			upType.setIsUp("2");
		}

		super.characters(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Cleared first so whitespace after a closing tag is not appended to the previous
		// element's text.
		tarName = "";
		if (cres.equals("101")) {
			if (tarType != null && !tarType.equals("")
					&& tarType.equals("apps")) {
				if (localName.equals("vnew")) {
					upAppInformation.setVname(info);
				}

				if (localName.equals("url")) {
					upAppInformation.setPath(info);
				}
				if (localName.equals("apps")) {

					upType.setType("apps");
					upType.setObject(upAppInformation);
				}
				if (localName.equals("isUp")) {

					upType.setIsUp(info);
				}
			}
			if (tarType != null && !tarType.equals("")
					&& tarType.equals("images")) {
				if (localName.equals("vnew")) {
					upImageInformation.setVname(info);

				}
				if (localName.equals("type")) {
					// A type is stored only once an item has started; before the first item it is
					// dropped.
					if (upImageDetailInformation != null) {
						upImageDetailInformation.setItype(info);
					}
				}
				if (localName.equals("name")) {
					upImageDetailInformation.setName(info);
				}

				if (localName.equals("url")) {
					upImageDetailInformation.setUrl(info);
				}
				if (localName.equals("item")) {
					// The item is added when it closes, after its type, name and url have been
					// set.
					upImageInformation.getList().add(upImageDetailInformation);
				}
				if (localName.equals("images")) {

					upType.setType("images");
					upType.setObject(upImageInformation);
				}
				if (localName.equals("isUp")) {

					upType.setIsUp(info);
				}
			}
		} else {
			upType.setIsUp("2");
		}
		super.endElement(uri, localName, qName);
	}

	/**
	 * Returns the same UpType object that the callbacks filled during parsing.
	 */
	public UpType getUpdataInfoList() {
		return upType;
	}
}
