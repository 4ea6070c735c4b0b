/*
 * Stores a group of UpdateableObject items as one XML document and reads it back. The root tag
 * carries a date attribute and a hex "ver" attribute. saveToXml serializes to a temporary file,
 * optionally encodes it with DesStreamCoder and then zips it, and finally renames the result over
 * the target. reloadFromXml undoes those layers in reverse order (unzip, then decode) and passes
 * the plain file to resolveFromStream, which fills the inherited itemArray through resolveItem.
 * The encrypt and compress flags at load time must match those used at save time.
 */
package com.lib.data.updateable;

import android.util.Xml;

import com.lib.ZipUtil;
import com.lib.secure.DesStreamCoder;
import com.lib.toolkit.GeneralToolkit;
import com.lib.toolkit.StringToolkit;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Calendar;

import javax.crypto.NoSuchPaddingException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public abstract class UpdatableContainers extends UpdateableObjectGroup {
	public static final String tmpFloder="tmpUC";

	public static final String STR_ROOT="root";
	public static final String STR_ITEM="item";

	public String date = null;
	public int version = 0;

	/**
	 * A null or empty name turns off the date attribute for both writing and reading.
	 */
	public String dateAttrName = "lastupdate";
	public String rootName=STR_ROOT;
	public String itemName=STR_ITEM;
	private boolean useDes = false;//是否加密存储.
	private boolean useCompress=true;//是否压缩存储.
	public String entryName=null;


	public void setEntryName(String entryName){
		this.entryName=entryName;
	}
	public void setDateAttributeName(String attr){
		dateAttrName = attr;
	}
	public void enableDesEngypt(boolean bl){useDes=bl;}
	public void enableCompress(boolean b){useCompress=b;}
	public boolean isCompressEnabled(){return useCompress;}
	public boolean isEngyptEnabled(){return useDes;}

	/**
	 * onReadyLoad runs after the date and items are cleared and before any file is read. onLoaded
	 * runs only when parsing did not throw.
	 */
	protected abstract void onLoaded();
	protected abstract void onReadyLoad();

	/**
	 * Called once for each matching root element, before its children become items. The write
	 * counterpart runs after the root attributes and before the items.
	 */
	public abstract void onReadRootXmlNode(Node nodeRoot);
	public abstract void onWriteRootXmlNode(XmlSerializer serializer);


	/**
	 * A null or empty argument falls back to the default for that slot, so neither tag name is
	 * ever left empty.
	 */
	public void setTagName(String strRoot,String strItem){
		if(strRoot==null||strRoot.length()==0) rootName=STR_ROOT;
		else rootName=strRoot;
		if(strItem==null||strItem.length()==0) itemName=STR_ITEM;
		else itemName=strItem;
	}

	/**
	 * Takes over the date, version and items of another container. The list receives the same item
	 * references, not copies. A null argument returns without clearing anything.
	 */
	public synchronized void repleaseTo(UpdatableContainers cons) {
		if (cons == null)
			return;
		itemArray.clear();
		this.date = cons.date;
		this.version = cons.version;
		if (cons.itemArray != null)
			itemArray.addAll(cons.itemArray);
	}

	//region ==>> save xml data.
	public void saveToXml(String path, boolean isSaveAll) throws IOException {
		// Output goes to path plus "_tmpf" first, so the file at path stays intact until the final
		// rename.
		File fp = GeneralToolkit.createFile(path + "_tmpf", false, true);
		FileOutputStream out = new FileOutputStream(fp);
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(out, "utf-8");
		serializer.startDocument("utf-8", true);
		serializer.startTag(null, rootName);
		// With no date string, one is derived from the inherited numeric date. A zero there yields
		// null, and the attribute is then omitted.
		if (date == null || date.length() == 0)
			date = getDataStr();
		if (date != null && date.length() != 0
				&& (dateAttrName != null && dateAttrName.length() != 0)) {
			serializer.attribute(null, dateAttrName, date);
		}
		// Written in hex and read back in base 16, so version 26 is stored as "1a".
		serializer.attribute(null, "ver", Integer.toHexString(version));

		// This order fixes the file layout: root attributes, then subclass root content, then the
		// items written by writeChilds.
		onWriteRootXmlNode(serializer);

		writeChilds(serializer, isSaveAll);

		serializer.endTag(null, rootName);
		serializer.endDocument();
		serializer.flush();
		out.close();
		File tmpXmlFile = null;
		//des engypt.
		if (useDes){
			// Encoding happens before zipping, which is why loading unzips first and decodes
			// second.
			tmpXmlFile = new DesStreamCoder().encodeFile(fp.getAbsolutePath());
		} else tmpXmlFile = fp;

		if(useCompress){
			String zipPath=tmpXmlFile.getAbsolutePath()+".tmp";
			File zipFile=ZipUtil.zip(tmpXmlFile.getAbsolutePath(),zipPath,this.entryName);//zip.
			// The zip goes to a sibling ".tmp" file and is then renamed onto the path of its
			// input, so only one temporary name remains.
			File zipFile2=GeneralToolkit.renameFile(zipPath,tmpXmlFile.getAbsolutePath());//get zip file
			zipFile.delete();//delete zip temp file.
			tmpXmlFile=zipFile2;
		}

		File xmlFile = new File(path);
		// The old file is removed first so that renameTo can put the new one in place.
		if (xmlFile != null && xmlFile.exists() && xmlFile.isFile())
			xmlFile.delete();
		tmpXmlFile.renameTo(xmlFile);
		tmpXmlFile.delete();
	}
	//endregion ==>> end save xml data.

	private String getDataStr(){
		// A zero numeric date counts as unset.
		if(super.date==0) return null;
		return StringToolkit.formatDateTime(super.date,"-");
	}

	//region ==>> load xml file.
	/**
	 * <p>
	 * Title: reloadFromXml
	 * </p>
	 *
	 * @param xmlPath
	 * @Description: load data from xml path.
	 */
	public void reloadFromXml(String xmlPath)throws IOException,InvalidKeyException,
			NoSuchAlgorithmException,NoSuchPaddingException,ParserConfigurationException,SAXException{
		// State is reset first so items from an earlier load do not mix with the new ones.
		this.date = null;
		itemArray.clear();
		onReadyLoad();

		String xmlUzipChild=xmlPath;
		File xmlFile=new File(xmlPath);
		// Unzips to path plus ".tmp", and the later steps read that file instead of the original.
		if(useCompress){
			xmlUzipChild=xmlPath+".tmp";
			File unzipFile=new File(xmlUzipChild);

			ZipUtil.unzip(xmlFile, unzipFile, entryName);//un zip.
			xmlFile=unzipFile;
		}

		if (useDes) {
			File tmpXmlFile=null;
			// Without compression, the original file is decoded into path plus ".sec". With
			// compression, the unzipped file is decoded instead.
			if(xmlUzipChild.equals(xmlPath)) {
				try {
					tmpXmlFile= new DesStreamCoder().DecodeFile(xmlPath,xmlPath+".sec");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else
				tmpXmlFile= new DesStreamCoder().decodeFile(xmlUzipChild);
			xmlFile = tmpXmlFile;
		}

		FileInputStream fin = new FileInputStream(xmlFile);
		try {
			resolveFromStream(fin);
		} finally {
			fin.close();
		}
		// Only intermediate files are removed; with both flags off, xmlFile is the caller's own
		// file. If parsing throws, this deletion is skipped, and so is onLoaded.
		if(useDes||useCompress) xmlFile.delete();
		onLoaded();
	}

	public void resolveFromStream(InputStream in) throws IOException, ParserConfigurationException, SAXException{
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
		Document doc = docBuilder.parse(in);

		// getElementsByTagName matches at any depth, so every element named rootName is handled as
		// a root, nested ones included.
		NodeList list = doc.getElementsByTagName(rootName); //xml根节点.
		int num = list.getLength();
		for (int i = 0; i < num; i++) {
			Node nodeRoot = list.item(i);// root node;
			if(nodeRoot.getNodeType()!= Node.ELEMENT_NODE) continue;
			NamedNodeMap atts = nodeRoot.getAttributes();
			if (atts != null) {
				if (dateAttrName != null && dateAttrName.length() != 0) {
					Node attr_date = atts.getNamedItem(dateAttrName);
					// When the attribute is missing, the previous string is kept and converted
					// again.
					if (attr_date != null)
						date = attr_date.getNodeValue();
					convertDateToTimeMillons();
				}
				Node attr_ver = atts.getNamedItem("ver");
				if (attr_ver != null)
					version = StringToolkit.parseInt(attr_ver.getNodeValue(), 16);
			}

			onReadRootXmlNode(nodeRoot);
			resolveItem(nodeRoot);
		}
	}

	@Override
	public void setDate(long date) {
		super.setDate(date);
		this.date = getDataStr();
	}

	/**
	 * Expects "year-month-day hour:minute:second". A month of "03" becomes Calendar month 2,
	 * because Calendar months start at zero. If splitting or parsing fails, the whole string is
	 * read as a decimal number, defaulting to 0.
	 */
	private void convertDateToTimeMillons() {
		if (date == null || date.length() == 0)
			super.date = 0;
		try {
			Calendar cl = Calendar.getInstance();
			String[] dateAndTime = date.split(" ");
			String[] arrDate = dateAndTime[0].split("-");
			String[] arrTime = dateAndTime[1].split(":");
			cl.set(Integer.parseInt(arrDate[0]), Integer
					.parseInt(arrDate[1]) - 1, Integer.parseInt(arrDate[2]),
					Integer.parseInt(arrTime[0]), Integer
							.parseInt(arrTime[1]), Integer.parseInt(arrTime[2]));

			super.date = cl.getTimeInMillis();
		} catch (Exception e) {
			e.printStackTrace();
			super.date = StringToolkit.toLong(date, 10, 0L);
		}
	}

	/**
	 * Parses xml content from a string, optionally through a cache file
	 * that is unzipped and decrypted first.
	 *
	 * @param json         xml content.
	 * @param cacheXmlPath folder of the temporary cache file, or null to parse directly.
	 * @param isZip        whether the content is zipped.
	 * @param isDecrypt    whether the content has to be decrypted.
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	public void resolveFromString(String json, String cacheXmlPath, boolean isZip,
								  boolean isDecrypt) throws IOException, ParserConfigurationException,
			SAXException
	{
		// An empty string returns without parsing. The text is turned into bytes with the platform
		// default charset.
		if (json.length() == 0)	return;
		InputStream in = new ByteArrayInputStream(json.getBytes());
		resolveFromStream(in,cacheXmlPath,isZip,isDecrypt);
	}

	public void resolveFromStream(InputStream in,String cacheXmlPath,boolean isZip,boolean isDecrypt)
			throws IOException, ParserConfigurationException,SAXException
	{
		File cache=null;
		InputStream in_d=in;
		// With no cache folder, the stream is parsed directly and the zip and decrypt flags have
		// no effect.
		if (cacheXmlPath != null){
			SecureRandom rand=new SecureRandom();
			// The hex current time plus a random hex long makes a collision with concurrent calls
			// unlikely.
			String tmp=Long.toHexString(System.currentTimeMillis())+Long.toHexString(rand.nextLong());
			String cachexml2=null;
			// A separator is added only when the folder does not already end with "/".
			if(cacheXmlPath.lastIndexOf("/")!=cacheXmlPath.length()-1)
				cachexml2=cacheXmlPath+"/"+tmp;
			else
				cachexml2=cacheXmlPath+tmp;
			cachexml2+=".tmp";
			cache=new File(cachexml2);
			if(cache!=null&&cache.exists()&&cache.isFile()){
				cache.delete();
				cache.createNewFile();
			}
			FileOutputStream os=new FileOutputStream(cache);
			int len = 0;
			byte[] buffer = new byte[1024];
			// Copies the whole source stream into the cache file; the caller's stream is not
			// closed here.
			while ((len = in.read(buffer)) != -1)
			{
				os.write(buffer, 0, len);
			}
			os.flush();
			os.close();

			if(isZip){
				// Unzips to a second ".tmp" file, then renames it back over the cache name so the
				// next step sees one path.
				ZipUtil.unzip(cachexml2,cachexml2+".tmp", this.entryName);//un zip.
				cache=GeneralToolkit.renameFile(cachexml2+".tmp",cachexml2);
			}

			if (isDecrypt) {
				// Decoding returns a new file, and that file is what gets parsed and deleted.
				cache = new DesStreamCoder().decodeFile(cachexml2);
			}
			if (cache == null && cachexml2 != null)
				cache = new File(cachexml2);
			in_d = new FileInputStream(cache);
		}

		try {
			resolveFromStream(in_d);
		} finally {
			// Only a stream opened here is closed. The cache file is deleted even when parsing
			// throws.
			if(in_d!=in) in_d.close();
			if(cache!=null) cache.delete();
		}
	}

	private void resolveItem(Node nodeRoot) {
		if (nodeRoot == null)
			return;
		// Any exception ends the loop and is only printed; items added before it stay in
		// itemArray.
		try {
			NodeList items = nodeRoot.getChildNodes();
			if (items == null)
				return;
			int items_num = items.getLength();
			for (int i = 0; i < items_num; i++) {
				Node node = items.item(i);
				// Only direct element children become items; text and comment nodes are skipped.
				if (node.getNodeType() != Node.ELEMENT_NODE) continue;

				UpdateableObject obj = createNewUpdateableObject(node);
				// Elements for which no object is created go to onResolveNoneUpdateNode instead of
				// the list.
				if (obj == null) {
					onResolveNoneUpdateNode(node);
					continue;
				}
				obj.loadNode(node);
				itemArray.add(obj);
				onResolveItem(obj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//endregion ==>> end loading xml.
}
