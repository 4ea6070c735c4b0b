package com.manager.lib.toolkit.Math;

/**
 * matrix and geometry helpers
 */
public final class MathToolkit {
	/**
	 * calculate rotated w x h
	 * @param width initial width
	 * @param height init height
	 * @param rotate rotate angle in degrees
	 * @param isDescareCoord caculate by descare coordinition?
	 * @return WxH
	 */
	public static int[] getRotatedSize(float width,float height,float rotate,boolean isDescareCoord){
		// The result is the rotated corner vector, not the bounding box. Example: 100x100 at 45
		// degrees with isDescareCoord true gives [141, 0]. 100x50 at 90 degrees gives [50, 100].
		final double radian = ((rotate / 180f) * Math.PI);//to change angle
		
		final float w = (float) ((width * Math.cos(radian)) + ((isDescareCoord? height: -height)  * Math.sin(radian)));
		final float h = (float) ((-width * Math.sin(radian)) + ((isDescareCoord? height: -height) * Math.cos(radian)));
		// The (int) cast truncates toward zero, so 141.42 becomes 141.
		return new int[]{(int)Math.abs(w),(int)Math.abs(h)};			
	}
	/**
	 * reset every element in the matrix 
	 *  reset to 0
	 * @param matrix
	 */
	public static void resetMatrix(double[][] matrix) {
		// A null matrix and null rows are skipped, not rejected.
		if(null == matrix)
			return;
		for(final double[] row: matrix)
			if(null != row) 
				for(int i = 0,len = row.length;i < len;i ++)
					row[i] = 0;
	}
	/**
	 * reset every element in the matrix 
	 *  reset to 0
	 * @param matrix
	 */
	public static void resetMatrix(float[][] matrix) {
		if(null == matrix)
			return;
		for(final float[] row: matrix)
			if(null != row) 
				for(int i = 0,len = row.length;i < len;i ++)
					row[i] = 0;
	}
	/**
	 * reset every element in the matrix 
	 *  reset to 0
	 * @param matrix
	 */
	public static void resetMatrix(int[][] matrix) {
		if(null == matrix)
			return;
		for(final int[] row: matrix)
			if(null != row) 
				for(int i = 0,len = row.length;i < len;i ++)
					row[i] = 0;
	}
	/**
	 * 
	 * @param matrix
	 * @return
	 */
	public static String printMatrix(float[][] matrix){
		// Each element is followed by ", " and rows have no separator. Example: {{1,2},{3}} prints
		// [[1.0, 2.0, ][3.0, ]].
		if(null == matrix)
			return "[]";
		final StringBuffer ret = new StringBuffer();
		final int rlen = matrix.length;
		ret.append("[");
		for(int i = 0;i < rlen;i++){
			final float[] row = matrix[i];
			ret.append("[");
			if(null != row)
				for(int j = 0, clen = row.length;j < clen;j++)
					ret.append(Float.toString(row[j]) + ", ");
			ret.append("]");	
		}
		ret.append("]");
		return ret.toString();
	}
	/**
	 * 
	 * @param matrix
	 * @return
	 */
	public static String printMatrix(double[][] matrix){
		if(null == matrix)
			return "[]";
		final StringBuffer ret = new StringBuffer();
		final int rlen = matrix.length;
		ret.append("[");
		for(int i = 0;i < rlen;i++){
			final double[] row = matrix[i];
			ret.append("[");
			if(null != row)
				for(int j = 0, clen = row.length;j < clen;j++)
					ret.append(Double.toString(row[j]) + ", ");
			ret.append("]");	
		}
		ret.append("]");
		return ret.toString();
	}
	/**
	 * 
	 * @param matrix
	 * @return
	 */
	public static String printMatrix(int[][] matrix){
		if(null == matrix)
			return "[]";
		final StringBuffer ret = new StringBuffer();
		final int rlen = matrix.length;
		ret.append("[");
		for(int i = 0;i < rlen;i++){
			final int[] row = matrix[i];
			ret.append("[");
			if(null != row)
				for(int j = 0, clen = row.length;j < clen;j++)
					ret.append(row[j] + ", ");
			ret.append("]");	
		}
		ret.append("]");
		return ret.toString();
	}
	/**
	 * multiply two matrices, reusing <code>dest</code> when it has enough rows;
	 * cells of the reused matrix outside the product are reset to 0
	 * @param dest matrix to write into, may be null
	 * @param matrix1 m = r1 x c1
	 * @param matrix2 m = r2 x c2
	 * @return matrix, r = r1, c = widest row of matrix2
	 */
	public static float[][] matrixMultyply(float[][]dest,float[][] matrix1, float[][] matrix2){
		// matrix1 and each of its rows must be non-null.
		final int length_row = matrix1.length;
		int	length_col = 0;
		
		int i,j;

		// column count of the product is the widest row of matrix2
		for(i = 0;i < matrix2.length;i++){
			final float[] row2 = matrix2[i];
			if(null != row2 && row2.length > length_col)
				length_col = row2.length;
		}
		
		float[][] result = dest;
		
		// dest is reused only when it has at least r1 rows. Otherwise a new array is returned, so
		// callers must use the return value. Example: 1x4 times 4x4 gives 1x4.
		if(null == result || result.length < length_row)
			result = new float[length_row][length_col];
		
		//caculate matrix
		for(i = 0;i < length_row;i++){
			final float[] row = matrix1[i];
			// Rows too short are replaced, and longer rows keep their length with the extra cells
			// zeroed below.
			if(null == result[i] || result[i].length < length_col)
				result[i] = new float[length_col];
			final float[] destRow = result[i];
			for(j = 0;j < length_col;j++){
				float res_item_per = 0.0f;
				for(int k = 0,rlen = row.length;k < rlen;k++)
					if(k < matrix2.length && 
							null != matrix2[k] && 
							j < matrix2[k].length)
						res_item_per += row[k] * matrix2[k][j];
				destRow[j] = res_item_per;
			}
			//reset columns beyond the product
			for(;j < destRow.length;j++)
				destRow[j] = 0;
		}
		//reset rows beyond the product
		for(;i < result.length;i++){
			final float[] row = result[i];
			if(null != row)
				for(j = 0;j < row.length;j ++)
					row[j] = 0;
		}
		return result;
		
	}
	/**
	 * multiply two matrices, reusing <code>dest</code> when it has enough rows;
	 * cells of the reused matrix outside the product are reset to 0
	 * @param dest matrix to write into, may be null
	 * @param matrix1 m = r1 x c1
	 * @param matrix2 m = r2 x c2
	 * @return matrix, r = r1, c = widest row of matrix2
	 */
	public static int[][] matrixMultyply(int[][]dest,int[][] matrix1, int[][] matrix2){
		// Same rules as the float version. Integer sums wrap silently on overflow.
		final int length_row = matrix1.length;
		int	length_col = 0;
		
		int i,j;

		// column count of the product is the widest row of matrix2
		for(i = 0;i < matrix2.length;i++){
			final int[] row2 = matrix2[i];
			if(null != row2 && row2.length > length_col)
				length_col = row2.length;
		}
		
		int[][] result = dest;
		
		if(null == result || result.length < length_row)
			result = new int[length_row][length_col];
		
		//caculate matrix
		for(i = 0;i < length_row;i++){
			final int[] row = matrix1[i];
			if(null == result[i] || result[i].length < length_col)
				result[i] = new int[length_col];
			final int[] destRow = result[i];
			for(j = 0;j < length_col;j++){
				int res_item_per = 0;
				for(int k = 0,rlen = row.length;k < rlen;k++)
					if(k < matrix2.length && 
							null != matrix2[k] && 
							j < matrix2[k].length)
						res_item_per += row[k] * matrix2[k][j];
				destRow[j] = res_item_per;
			}
			//reset columns beyond the product
			for(;j < destRow.length;j++)
				destRow[j] = 0;
		}
		//reset rows beyond the product
		for(;i < result.length;i++){
			final int[] row = result[i];
			if(null != row)
				for(j = 0;j < row.length;j ++)
					row[j] = 0;
		}
		return result;
		
	}
}
