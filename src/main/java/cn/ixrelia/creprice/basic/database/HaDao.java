/*
 * Stores HaInfo objects as Java-serialized blobs in the ha_items table, next to the uid, the name,
 * coordinates passed through Util.toCoordinate and a save timestamp. save first calls exists,
 * which scans the user's rows through queryByUid. On a match the row id is copied into the HaInfo
 * so update overwrites that row; otherwise a new row is inserted. Reads deserialize each blob,
 * mark it ha.unUpload and attach its _id. queryNearbyFiltered also keeps only rows within a
 * distance and can require a valid name.
 */
package cn.ixrelia.creprice.basic.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlezo.entity.HaInfo;
import cn.ixrelia.creprice.basic.util.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HaDao extends BaseDao {

    /**
     * The holder class puts off creating the instance until getInstance is first called.
     */
    private static class SingletonHolder {
        private static HaDao INSTANCE = new HaDao();
    }

    public static HaDao getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private HaDao() {
    }

    public void save(String uid, HaInfo ha) {
        if(exists(uid, ha)){
            //判断是否已经保存的,如果保存了更新下位置信息
            update(ha, uid, ha.getHaName(), Util.toCoordinate(ha.getLatitude()),Util.toCoordinate(ha.getLongitude()));
            return;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(ha);
            oos.flush();
            // The bytes are taken after flush so the buffered object data is complete.
            byte[] haInfoByte = baos.toByteArray();
            oos.close();
            baos.close();

            SQLiteDatabase db = getDatabase();
            SimpleDateFormat sdff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // This timestamp format sorts as text in time order, which the order by time desc
            // queries rely on.
            String date = sdff.format(new Date());
            db.execSQL("insert into ha_items(data,uid,haname,lat,lng,time) values (?,?,?,?,?,?)",
                    new Object[]{haInfoByte, String.valueOf(uid), String.valueOf(ha.getHaName()),
                            Util.toCoordinate(ha.getLatitude()), Util.toCoordinate(ha.getLongitude()), date});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<HaInfo> queryByUid(String uid){
        List<HaInfo> result = new ArrayList<HaInfo>();
        SQLiteDatabase db = getDatabase();
        // Rows come newest first; a blob that fails to deserialize is printed and skipped, so the
        // list can be shorter than the row count.
        Cursor cur = db.rawQuery("select * from ha_items where uid = ? order by time desc", new String[]{String.valueOf(uid)});
        if (cur != null) {
            while (cur.moveToNext()) {
                byte[] data = cur.getBlob(cur.getColumnIndex("data"));
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                try {
                    ObjectInputStream ois = new ObjectInputStream(bais);
                    HaInfo oldHa = (HaInfo) ois.readObject();
                    // Records read back are marked with this type and tagged with their row id,
                    // which exists and update depend on.
                    oldHa.setHa_type("ha.unUpload");
                    oldHa.setDb_id(cur.getInt(cur.getColumnIndex("_id")));
                    ois.close();
                    bais.close();
                    result.add(oldHa);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cur.close();
        }
        return result;
    }

    public List<HaInfo> queryNearby(String uid, double longitude, double latitue,int dis) {
        // Passes includeAll as true, so every row within range is returned whatever its name.
        return (List<HaInfo>) queryNearbyFiltered(uid, longitude, latitue, dis,true);
    }

    public boolean exists(String uid,HaInfo ha){
        for(HaInfo oldHa : queryByUid(uid)){
            //同一条记录视为已存在
            if(ha.getDb_id()==oldHa.getDb_id()){
                return true;
            }
            //如果haname，longitude，lat都相同，则说明已经存在
            if(Util.isEqual(ha.getHaName(),oldHa.getHaName())
                    && Util.toCoordinate(ha.getLatitude())==Util.toCoordinate(oldHa.getLatitude())
                    && Util.toCoordinate(ha.getLongitude())==Util.toCoordinate(oldHa.getLongitude())){
                // Copying the row id lets save update this row instead of inserting a duplicate.
                ha.setDb_id(oldHa.getDb_id());
                return true;
            }
        }
        // No rows for the uid, including an empty table, gives false.
        return false;
    }


    public List<?> queryNearbyFiltered(String uid, double longitude, double latitue,int dis,boolean includeAll){
        List list = new ArrayList();
        SQLiteDatabase db = getDatabase();
        Cursor cur = db.rawQuery("select * from ha_items where uid = ? order by time desc", new String[]{String.valueOf(uid)});
        if (cur != null) {
            while (cur.moveToNext()) {
                byte[] data = cur.getBlob(cur.getColumnIndex("data"));
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                try {
                    ObjectInputStream ois = new ObjectInputStream(bais);
                    HaInfo oldHa = (HaInfo) ois.readObject();
                    ois.close();
                    bais.close();

                    // Util.getDistance takes longitude before latitude for each point; only rows
                    // strictly closer than dis are kept.
                    if( Util.getDistance(Util.toCoordinate(oldHa.getLongitude()), Util.toCoordinate(oldHa.getLatitude()), Util.toCoordinate(longitude),Util.toCoordinate(latitue) )< dis ){
                        // With includeAll false, rows whose name fails Util.isValidName are
                        // dropped.
                        if(includeAll || (!includeAll && Util.isValidName(oldHa.getHaName()))) {
                            oldHa.setHa_type("ha.unUpload");
                            oldHa.setDb_id(cur.getInt(cur.getColumnIndex("_id")));
                            list.add(oldHa);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cur.close();
        }
        return list;
    }

    public void deleteById(int id){
        SQLiteDatabase db = getDatabase();
        // id is an int, so the concatenated statement is always a plain numeric comparison; a
        // missing id deletes nothing.
        db.execSQL("delete from ha_items  where _id="+id);
    }

    public void update(HaInfo ha,String uid,String haname,double lat,double lng){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(ha);
            oos.flush();
            byte[] haInfoByte = baos.toByteArray();
            oos.close();
            baos.close();

            SQLiteDatabase db = getDatabase();
            ContentValues values = new ContentValues();
            values.put("data", haInfoByte);
            values.put("haname",haname);
            values.put("lat",lat);
            values.put("lng",lng);
            SimpleDateFormat sdff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = sdff.format(new Date());
            values.put("time",date);
            // The row is chosen by ha's db id alone. If no row has that id nothing changes, and
            // the blob is rewritten from ha's current fields.
            db.update("ha_items",values,"_id=?",new String[]{ha.getDb_id()+""});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
