package com.lib.secure;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 
 * @Description DES算法的流加密术 加密/解密管理器 (密文可逆)
 */
public class DesStreamCoder {
	
	private String key_str = "YOUR_DES_KEY_HERE";//默认密钥字符串
	private Key key = null;
	
	public DesStreamCoder() {
		initKey(key_str);
	}
	
	public DesStreamCoder(String key) {
		if (key == null || key.length() == 0) {
			initKey(this.key_str);
		}
		else {
			initKey(key);
		}
	}
	
	private void initKey(String str) {
		try {
			// The key is the key string's first 8 bytes, so a coder made later with the same string
			// reads what this one wrote (a SecureRandom seeded with it gave a new key each time).
			this.key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(str.getBytes()));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 功能描述: 解密文件
	 * 
	 * @param cipherFilePath 密文文件路径
	 * @param decodeFilePath 解密后的文件路径
	 * @return File 解密后的文件，输出路径是目录时返回null
	 * @throws Exception
	 */
	public File DecodeFile(String cipherFilePath, String decodeFilePath) throws Exception {
		// 如果输入文件与输出文件相同则抛出异常
		if (cipherFilePath.equals(decodeFilePath)) {
			throw new IllegalArgumentException(
					"DesStreamCoder[DecodeFile]: 无法解码文件，输入文件与输出文件相同,文件名为" + cipherFilePath);
		}

		File cipherFile = new File(cipherFilePath);// 输入文件
		File decodeFile = new File(decodeFilePath);// 输出文件
		if (decodeFile.exists()) {
			if (decodeFile.isDirectory()) {// 输出文件是目录
				return null;
			}
			else {
				decodeFile.delete();
			}
		}

		InputStream in = new FileInputStream(cipherFile);
		try {
			OutputStream out = new FileOutputStream(decodeFilePath);
			try {
				DecodeStream(in, out);
			}
			finally {
				out.close();
			}
		}
		finally {
			in.close();
		}

		return decodeFile;
	}
	
	/**
	 * 功能描述: 流解密，解密后的内容写入decodeOut
	 * 
	 * @param cipherStream 密文输入流
	 * @param decodeOut 解密输出流
	 * @throws Exception
	 */
	public void DecodeStream(InputStream cipherStream, OutputStream decodeOut) throws Exception {

		Cipher decrypt = Cipher.getInstance("DES");
		decrypt.init(Cipher.DECRYPT_MODE, this.key);
		CipherOutputStream cos = new CipherOutputStream(decodeOut, decrypt);

		byte[] byte_buf = new byte[1024];
		int byteLength;
		while ((byteLength = cipherStream.read(byte_buf)) >= 0) {
			cos.write(byte_buf, 0, byteLength);
		}
		cos.flush();
		cos.close();
	}
	
	/**
	 * 
	 * 功能描述: 加密文件，src文件被加密后的文件名为src+”_tmp“，如果加密成功则删除src，
	 *           然后把src_tmp改名为src<br>
	 * 注意:操作文件的用户必须要有修改该文件的权限 
	 * @param srcFilePath 被加密的文件名
	 * @return File 加密后的文件，失败时返回null
	 */
	public File encodeFile(String srcFilePath) {
		File ret = null;
		if (srcFilePath == null) {
			ret = null;
		}
		else {
			File srcFile = new File(srcFilePath);
			if (!srcFile.exists()) {
				ret = null;
			}
			else if (!srcFile.isFile()) {// 输入文件不是文件
				ret = null;
			}
			else {
				try{
					File encodeFile = encodeFile(srcFile, srcFilePath + "_tmp");
					if (encodeFile == null) {// 加密失败
						ret = null;
					}
					else {
						srcFile.delete();
						boolean rename = encodeFile.renameTo(srcFile);
						if (!rename) {// 改名失败
							ret = null;
						}
						else {// 加密成功
							ret = srcFile;
						}
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					ret = null;
				}
			}
		}

		return ret;
	}
	
	/**
	 * 功能描述: 文件解密 解密后的文件名为原文件文件名+"_tmp",如果文件解密成功则删除原文件，然后把解密文件改名为原文件名
	 * 
	 * @param cipherPath 原文件路径
	 * @return File 与用户输入的文件路径相同的解密文件，失败时返回null
	 */
	public File decodeFile(String cipherPath) {
		File ret = null;
		if (cipherPath == null) {
			ret = null;
		}
		else {
			File cipherFile = new File(cipherPath);
			if (!cipherFile.exists()) {
				ret = null;
			}
			else if (!cipherFile.isFile()) {// 输入文件不是文件
				ret = null;
			}
			else {
				try {
					File decodeFile = DecodeFile(cipherPath, cipherPath + "_tmp");
					if (decodeFile == null) {// 解密失败
						ret = null;
					}
					else {
						cipherFile.delete();
						boolean rename = decodeFile.renameTo(cipherFile);
						if (!rename) {// 改名失败
							ret = null;
						}
						else {// 解密成功
							ret = cipherFile;
						}
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					ret = null;
				}
			}
		}

		return ret;
	}

	/**
	 * 功能描述:文件加密,将输入文件加密后放在输出文件中
	 * 
	 * @param file 输入文件
	 * @param cipherPath 输出文件(亦称做密文文件)所在路径
	 * @return File 输出文件，如果加密失败则返回null
	 */
	public File encodeFile(File file, String cipherPath) {
		File ret = null;
		try {
			if (file == null) {
				return ret;
			}

			if (cipherPath == null) {
				return ret;
			}

			ret = new File(cipherPath);
			// 如果输出文件已经存在且是文件则删除该文件，
			if (ret.exists() && ret.isFile()) {
				if (file.getAbsoluteFile().equals(ret.getAbsoluteFile())) {
					throw new IllegalArgumentException(
							"DesStreamCoder[encodeFile]: 无法编码文件，输入文件与输出文件相同,文件名为" + cipherPath);
				}

				ret.delete();
				ret = new File(cipherPath);
			}
			ret.createNewFile();
			FileInputStream srcInput = new FileInputStream(file);
			try {
				FileOutputStream cipherOutput = new FileOutputStream(ret);
				try {
					encodeStream(srcInput, cipherOutput);
				}
				finally {
					cipherOutput.close();
				}
			}
			finally {
				srcInput.close();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			ret = null;
		}

		return ret;
	}

	
	/**
	 * 功能描述: 流加密，加密后的密文输出到os中
	 * 
	 * @param is 明文输入流
	 * @param os 密文输出流
	 * @throws Exception
	 */
	public void encodeStream(InputStream is, OutputStream os) throws Exception {

		Cipher encrypt = Cipher.getInstance("DES");
		encrypt.init(Cipher.ENCRYPT_MODE, this.key);
		CipherInputStream cipherin = new CipherInputStream(is, encrypt);

		byte[] byte_buf = new byte[1024];
		int byteLength;
		while ((byteLength = cipherin.read(byte_buf)) > 0) {
			os.write(byte_buf, 0, byteLength);
		}
		os.flush();
		cipherin.close();
	}
	
	/**
	 * 功能描述: 将密文流解密到文件
	 * 
	 * @param cipherStream 密文输入流
	 * @param decodeFilePath 解密后的文件路径
	 * @return File 解密后的文件，输出路径是目录时返回null
	 * @throws Exception
	 */
	public File DecodeFile(InputStream cipherStream, String decodeFilePath) throws Exception {

		File decodeFile = new File(decodeFilePath);// 输出文件
		if (decodeFile.exists()) {
			if (decodeFile.isDirectory()) {// 输出文件是目录
				return null;
			}
			else {
				decodeFile.delete();
			}
		}
		decodeFile.createNewFile();
		
		OutputStream out = new FileOutputStream(decodeFile);
		try {
			DecodeStream(cipherStream, out);
			out.flush();
		}
		finally {
			out.close();
		}

		return decodeFile;
	}
}
