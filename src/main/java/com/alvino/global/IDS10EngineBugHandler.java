/*
 * Answers, per host and service pair, whether the engine supports a memory pool, caching one
 * Boolean per pair in a shared Hashtable inside a lazily created singleton. On a cache miss,
 * isMemoryPoolSupported calls probeMemoryPool, which runs sizeQuery and decides from the first two
 * columns of its first row; a pair is reported as supported unless that probe stored FALSE.
 */
package com.alvino.global;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;

/**
 * Class that keeps track, per host/service pair, of whether the engine
 * supports a memory pool, based on the memory sizes reported by the server.
 */
public class IDS10EngineBugHandler {

	private static IDS10EngineBugHandler instance;
	private Hashtable cache = new Hashtable();
	/**
	 * Probe rule: the pair is marked unsupported when total/BLOCK_SIZE, using integer division,
	 * exceeds BLOCK_THRESHOLD; for example 41,164,800/204,800 = 201 gives FALSE, while
	 * 41,000,000/204,800 = 200 gives TRUE.
	 */
	private static final long BLOCK_SIZE = 204800;
	private static final long BLOCK_THRESHOLD = 200;
	private static String sizeQuery;

	static{
		instance = null;
		sizeQuery = decodeString("".toCharArray());
    }

	private IDS10EngineBugHandler(){
	}

	public synchronized static IDS10EngineBugHandler getInstance(){
		if( instance == null ){
            instance = new IDS10EngineBugHandler();
		}
		return(instance);
	}

	/**
	 * Get a clone of this object
	 * @throws UnsupportedOperationException Clone is not supported
	 */
	public Object getClone() throws UnsupportedOperationException{
        // Always throws, so getClone never yields a second handler.
        throw new UnsupportedOperationException();
    }

	public boolean isMemoryPoolSupported(String host,String serviceName,
		Connection dbc){
		boolean rc = true;

		String cacheKey = this.buildCacheKey(host,serviceName);
		if( cache.get(cacheKey) != null ){
			rc = ((Boolean)cache.get(cacheKey)).booleanValue();
		}else{
			// If the probe throws, nothing is cached, so rc stays true and the next call probes
			// again.
			probeMemoryPool(host,serviceName,dbc);
			if( cache.get(cacheKey) != null ){
				rc = ((Boolean)cache.get(cacheKey)).booleanValue();
			}
		}
		return(rc);
	}

	private void probeMemoryPool(String host,String serviceName,Connection dbc){
		ResultSet rs = null;
		Statement s = null;
		long total = 0;
		try{
			s = dbc.createStatement();
			rs = s.executeQuery(sizeQuery);
			if( rs.next() ){
				// With no row, total stays 0, which caches TRUE.
				total = rs.getLong(1)+rs.getLong(2);
			}
			if((total/BLOCK_SIZE) > BLOCK_THRESHOLD){
				cache.put(buildCacheKey(host,serviceName),Boolean.FALSE);
			}else{
				cache.put(buildCacheKey(host,serviceName),Boolean.TRUE);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		if( rs != null ){
			try{
				rs.close();
				rs = null;
			}catch(Exception ef){
			}
		}
		if( s != null ){
			try{
				s.close();
			}catch(Exception ef){
			}
		}
	}

	/**
	 * Build a string key that represents a host/service pair.
	 * @param host Host name
	 * @param serviceName Service name
	 */
	private String buildCacheKey(String host,String serviceName){
		StringBuffer rc = new StringBuffer();
		// A null host gives an empty key, so every null-host call shares one cache entry whatever
		// the service name.
		if( host != null ){
			rc.append(host).append("").append(serviceName);
		}
		return(rc.toString());
	}

    private static String decodeString(char[] xx)
    {
        for (int i = 0, n = xx.length; i < n; i++)
        {
            switch (i % 5)
            {
                case 0:
                    xx[i] ^= 120;
                    break;
                case 1:
                    xx[i] ^= 61;
                    break;
                case 2:
                    xx[i] ^= 41;
                    break;
                case 3:
                    xx[i] ^= 65;
                    break;
                default:
                    xx[i] ^= 24;
                    break;
            }
        }
        return new String(xx).intern();
    }
}
