/*
 * Converts between a BitSet and an int or long, where set bit i is worth 2^i, so bits 0 and 2 set
 * give 5.
 */
package com.zendavel.qfile.qsyncpro.datastruct;

import java.util.BitSet;

public class QBitSet extends BitSet {
	public QBitSet(){
		this(Long.SIZE);
	}
	
	public QBitSet(int nBits) {
		super(nBits);
	}
	
	public QBitSet(long longValue){
		super(Long.SIZE);
		or(QBitSet.valueOf(new long[]{longValue}));
	}
	
	public int getBitValueInt(){
		int value = 0;
		// Bits past 31 are ignored, and bit 31 adds 1<<31 (Integer.MIN_VALUE), which makes the
		// result negative.
		for(int i=0; i<Math.min(length(), Integer.SIZE); i++) {
			if(get(i) == true) {
				value += (1 << i);
			}
		}
		return value;
	}
	
	public long getBitValueLong(){
		long value = 0;
		for(int i=0; i<length(); i++) {
			if(get(i) == true) {
				value += (1L << i);
			}
		}
		return value;
	}

}
