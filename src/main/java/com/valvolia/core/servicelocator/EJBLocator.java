/*
 * Hands out remote gateway objects by resolving a home, calling create() on it and narrowing the
 * result to TaxFacadeGateWay. Each home is cached in a static map so later calls skip the lookup.
 * Each of the three getters has its own map and lookup: routing-info keys go to facadeHome, def
 * keys to defHome and local keys to localHome. On a cache hit, a failing create() evicts the entry
 * and retries with one fresh lookup. On a miss, the home is stored only after create() succeeds.
 * All callers share the one instance from singleton().
 */
package com.valvolia.core.servicelocator;

import com.valvolia.core.exception.TaxLookupException;
import com.valvolia.core.gateway.facade.TaxFacadeGateWay;
import com.valvolia.core.gateway.facade.TaxFacadeGateWayHome;
import com.valvolia.core.log.LogWritter;
import com.valvolia.core.taxevent.routing.cxlyxx.RoutingInfoVO;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

public class EJBLocator extends AbstractEJBLocator {

	/**
	 * Homes returned by lookupDef, keyed by the caller's string; the synchronized wrapper makes
	 * each single get, put or remove thread-safe.
	 */
	private static Map defHome = Collections.synchronizedMap(new HashMap());

	/**
	 * Homes returned by lookupFacade, keyed by service name and EJB name joined with a dot.
	 */
	private static Map facadeHome = Collections.synchronizedMap(new HashMap());

	/**
	 * Homes returned by lookupLoc, keyed by the caller's string.
	 */
	private static Map localHome = Collections.synchronizedMap(new HashMap());

	/**
	 * Built at class load; the private constructor makes this the only instance.
	 */
	private static EJBLocator ejbLocator = new EJBLocator();

	private EJBLocator() {
		super();
	}

	/**
	 * Returns a new gateway for the routing info's service and EJB. A retry after a stale hit
	 * raises 00011 or 00012, and a first lookup raises 00013 or 00014; in each pair the first code
	 * is for NamingException and the second for any other failure.
	 */
	public Object getFacadeInstance(RoutingInfoVO routingVO)
			throws TaxLookupException {
		String ejbName = routingVO.getEjbName();
		String serviceName = routingVO.getServiceName();
		// Example: service "tax" and EJB "Calc" give the key "tax.Calc"; a null name is appended
		// as "null".
		String strKey = new StringBuffer().append(serviceName).append(".")
				.append(ejbName).toString();

		if (facadeHome.containsKey(strKey)) {
			TaxFacadeGateWayHome ejbHome = (TaxFacadeGateWayHome) facadeHome
					.get(strKey);
			try {
				return narrow(ejbHome.create(), TaxFacadeGateWay.class);
			} catch (Exception ex) {
				// cached home is stale: drop it and look it up again
				clearFacade(strKey);
				try {
					TaxFacadeGateWayHome ejbHomeBak = (TaxFacadeGateWayHome) lookupFacade(
							routingVO);
					Object obj = narrow(ejbHomeBak.create(),
							TaxFacadeGateWay.class);
					// Stored only after create() and narrowing succeed, so a home that cannot
					// create is not cached.
					facadeHome.put(strKey, ejbHomeBak);
					return obj;
				} catch (NamingException ex1) {
					LogWritter.sysError(ex1.getMessage(), ex1);
					throw new TaxLookupException("00011");
				} catch (Exception exOther) {
					LogWritter.sysError(exOther.getMessage(), exOther);
					throw new TaxLookupException("00012");
				}
			}
		} else {
			TaxFacadeGateWayHome ejbHome = null;
			try {
				ejbHome = (TaxFacadeGateWayHome) lookupFacade(routingVO);
				Object obj = narrow(ejbHome.create(), TaxFacadeGateWay.class);
				facadeHome.put(strKey, ejbHome);
				return obj;
			} catch (NamingException ex) {
				LogWritter.sysError(ex.getMessage(), ex);
				throw new TaxLookupException("00013");
			} catch (Exception exOther) {
				LogWritter.sysError(exOther.getMessage(), exOther);
				throw new TaxLookupException("00014");
			}
		}

	}

	/**
	 * Follows the same hit, evict-and-retry and miss flow as getFacadeInstance, using defHome and
	 * lookupDef with the key as given, and raises the same four codes. Every call also logs the
	 * whole map through sysError.
	 */
	public Object getDefInstance(String key) throws TaxLookupException {
		if (defHome.containsKey(key)) {
			LogWritter
					.sysError(new StringBuffer().append(defHome).append(
							"=========defHome=======").toString());
			TaxFacadeGateWayHome ejbHome = (TaxFacadeGateWayHome) defHome
					.get(key);
			try {
				Object obj = narrow(ejbHome.create(), TaxFacadeGateWay.class);
				LogWritter
						.sysError(new StringBuffer().append(defHome).append(
								"=========obj=======").toString());
				return obj;
			} catch (Exception ex) {
				clearDef(key);
				try {
					TaxFacadeGateWayHome ejbHomeBak = (TaxFacadeGateWayHome) lookupDef(key);
					Object obj1 = narrow(ejbHomeBak.create(),
							TaxFacadeGateWay.class);
					defHome.put(key, ejbHomeBak);
					return obj1;
				} catch (NamingException ex1) {
					LogWritter.sysError(ex1.getMessage(), ex1);
					throw new TaxLookupException("00011");
				} catch (Exception exOther) {
					LogWritter.sysError(exOther.getMessage(), exOther);
					throw new TaxLookupException("00012");
				}
			}
		} else {
			LogWritter
					.sysError(new StringBuffer().append("no defHome ").append(
							defHome).append("=========no defHome=======")
							.toString());
			TaxFacadeGateWayHome ejbHome = null;
			try {
				ejbHome = (TaxFacadeGateWayHome) lookupDef(key);
				Object obj2 = narrow(ejbHome.create(), TaxFacadeGateWay.class);
				defHome.put(key, ejbHome);
				return obj2;
			} catch (NamingException ex) {
				LogWritter.sysError(ex.getMessage(), ex);
				throw new TaxLookupException("00013");
			} catch (Exception exOther) {
				LogWritter.sysError(exOther.getMessage(), exOther);
				throw new TaxLookupException("00014");
			}
		}

	}

	/**
	 * Follows the same flow and codes against localHome and lookupLoc, without the extra map
	 * logging.
	 */
	public Object getLocInstance(String key) throws TaxLookupException {
		if (localHome.containsKey(key)) {
			TaxFacadeGateWayHome ejbHome = (TaxFacadeGateWayHome) localHome
					.get(key);
			try {
				return narrow(ejbHome.create(), TaxFacadeGateWay.class);
			} catch (Exception ex) {
				clearLoc(key);
				try {
					TaxFacadeGateWayHome ejbHomeBak = (TaxFacadeGateWayHome) lookupLoc(key);
					Object obj1 = narrow(ejbHomeBak.create(),
							TaxFacadeGateWay.class);
					localHome.put(key, ejbHomeBak);
					return obj1;
				} catch (NamingException ex1) {
					LogWritter.sysError(ex1.getMessage(), ex1);
					throw new TaxLookupException("00011");
				} catch (Exception exOther) {
					LogWritter.sysError(exOther.getMessage(), exOther);
					throw new TaxLookupException("00012");
				}
			}
		} else {
			TaxFacadeGateWayHome ejbHome = null;
			try {
				ejbHome = (TaxFacadeGateWayHome) lookupLoc(key);
				Object obj2 = narrow(ejbHome.create(), TaxFacadeGateWay.class);
				localHome.put(key, ejbHome);
				return obj2;
			} catch (NamingException ex) {
				LogWritter.sysError(ex.getMessage(), ex);
				throw new TaxLookupException("00013");
			} catch (Exception exOther) {
				LogWritter.sysError(exOther.getMessage(), exOther);
				throw new TaxLookupException("00014");
			}
		}

	}

	public static EJBLocator singleton() {
		return ejbLocator;
	}

	/**
	 * Called only after create() fails on a cached home; the containsKey check makes an absent key
	 * a no-op apart from the log line.
	 */
	private void clearDef(String key) {
		LogWritter.sysInfo(new StringBuffer().append("EJBLocator中defHome的缓存 ")
				.append(key).append(" 已经清空！").toString());
		if (defHome.containsKey(key))
			defHome.remove(key);
	}

	private void clearFacade(String key) {
		LogWritter
				.sysInfo(new StringBuffer().append("EJBLocator中facadeHome的缓存 ")
						.append(key).append(" 已经清空！").toString());
		if (facadeHome.containsKey(key))
			facadeHome.remove(key);
	}

	private void clearLoc(String key) {
		LogWritter.sysInfo(new StringBuffer().append("EJBLocator中localHome的缓存 ")
				.append(key).append(" 已经清空！").toString());
		if (localHome.containsKey(key))
			localHome.remove(key);
	}
	
	/**
	 * PortableRemoteObject.narrow throws ClassCastException when the reference cannot become the
	 * given type; callers catch it as a generic failure.
	 */
	private Object narrow(Object ref, Class type) {
		return PortableRemoteObject.narrow(ref, type);
	}

}
