package com.lib.entity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Xml;

import com.lib.data.DataType;
import com.lib.data.updateable.UpdateableObject;
import com.lib.secure.DesStreamCoder;
import com.lib.toolkit.GeneralToolkit;
import com.lib.toolkit.XmlToolkit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;

/**
 * A listing is kept as a houseinfo element: its attributes go out as DataType codes and
 * come back as the same choices. Its file is made in the app's data folder, and kept encrypted
 * it reads back with another coder of the same key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HouseInfoXmlTest {

    private static HouseInfo roundTrip(HouseInfo house) throws Exception {
        StringWriter out = new StringWriter();
        XmlSerializer ser = Xml.newSerializer();
        ser.setOutput(out);
        ser.startTag(null, "item");
        house.writeToXml(ser);
        ser.endTag(null, "item");
        ser.flush();
        HouseInfo read = new HouseInfo();
        read.readXml(XmlToolkit.openDocumentFromString(out.toString()).getDocumentElement());
        return read;
    }

    @Test
    public void listingKeepsItsChoices() throws Exception {
        HouseInfo house = new HouseInfo();
        house.saleType = DataType.ESaleType.LEASE;
        house.haName = "世纪花园";
        house.face = DataType.getFaceByIndex(4);
        house.decoration = DataType.getDecoByStrArrayIndex(3);
        house.buildType = DataType.getBuildingTypeByStrIndexbieshu(4);
        house.meetTime = DataType.getMeetingTimeByStrArrIndex(2);
        house.propType = DataType.getPropType(22);
        house.floor = -1;
        house.chummage = new String[]{"押一付三", "半年付"};

        HouseInfo read = roundTrip(house);
        assertEquals(DataType.ESaleType.LEASE, read.saleType);
        assertEquals("世纪花园", read.haName);
        assertEquals("东南", DataType.FacesStr[DataType.getFaceStrArrayIndex(read.face)]);
        assertEquals("精装", DataType.getDecoDescription(read.decoration));
        assertEquals("独栋", DataType.getTypeDescription(read.buildType));
        assertEquals("工作日看房", DataType.getMeetingTimeDesc(read.meetTime));
        assertEquals(22, DataType.getPropTypeNumber(read.propType));
        assertEquals(-1, read.floor);
        assertArrayEquals(new String[]{"押一付三", "半年付"}, read.chummage);
    }

    @Test
    public void unsetChoicesStayUnset() throws Exception {
        HouseInfo read = roundTrip(new HouseInfo());
        assertNull(read.saleType);
        assertNull(read.face);
        assertNull(read.meetTime);
        assertNull(DataType.getFaceByNumber(0));
        assertEquals(-1, DataType.getMeetingTimeByDesc("不限"));
    }

    @Test
    public void addedListingStaysAdded() throws Exception {
        HouseInfo house = new HouseInfo();
        house.optType = UpdateableObject.EOperationType.ADD;
        StringWriter out = new StringWriter();
        XmlSerializer ser = Xml.newSerializer();
        ser.setOutput(out);
        house.saveToXml(ser, false);
        ser.flush();
        HouseInfo read = new HouseInfo();
        read.loadNode(XmlToolkit.openDocumentFromString(out.toString()).getDocumentElement());
        assertEquals(UpdateableObject.EOperationType.ADD, read.optType);
    }

    @Test
    public void aFileInTheAppDataDirIsCreated() {
        File kept = GeneralToolkit.createFileInAppDataDir(RuntimeEnvironment.getApplication(), "houses.xml", false);
        assertTrue(kept.isFile());
    }

    @Test
    public void anEncryptedFileReadsBackWithAnotherCoder() throws Exception {
        File kept = new File(RuntimeEnvironment.getApplication().getFilesDir(), "houses.xml");
        Files.write(kept.toPath(), "<houseinfo/>".getBytes());
        new DesStreamCoder().encodeFile(kept.getAbsolutePath());
        new DesStreamCoder().decodeFile(kept.getAbsolutePath());
        assertEquals("<houseinfo/>", new String(Files.readAllBytes(kept.toPath())));
    }
}
