package com.sap.sld.api.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sap.sld.api.builder.app.HostedSystemBuilderFactory;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;

public class AsynchronousDirectorTest {

	/** Hands out its data once, then reports that no more data comes; or fails. */
	private static class OnceDataSource implements IDataSource {
		private IData[] data;
		private final CIMException failure;

		OnceDataSource(IData[] data, CIMException failure) {
			this.data = data;
			this.failure = failure;
		}

		public IData[] getNewData() throws CIMException {
			if (failure != null) {
				throw failure;
			}
			IData[] result = data;
			data = null;
			return result;
		}

		public void moveForward() {
		}

		public long getWaitPeriod() {
			return 10;
		}

		public boolean hasDuplicates() {
			return true;
		}
	}

	@Rule
	public BuilderServers servers = new BuilderServers();

	private AsynchronousDirector director(IDataSource source) throws CIMException {
		AsynchronousDirector director = new AsynchronousDirector(source);
		director.addCIMClient(servers.targetClient);
		director.addBuilders(new HostedSystemBuilderFactory());
		return director;
	}

	@Test
	public void distributesTheSourceDataToTheBuildersInAThread() throws Exception {
		WBEMClient client = servers.targetClient;
		DeltaElement host = MappingUtility.createDeltaElement(client.getObjectServer(), client.getTargetNamespace(), "SAP_ComputerSystem",
				new String[] {"CreationClassName", "Name"}, new String[] {"SAP_ComputerSystem", "hostA"}, null, null);
		AsynchronousDirector director = director(new OnceDataSource(
				new IData[] {new GenericInputData(Arrays.asList(host), null)}, null));
		director.distributeData();
		director.waitForTermination();
		assertFalse(director.isStoppedOnError());
		assertEquals(1, director.getMyDistributor().getDataCount());
		assertTrue(client.getInstance(new CIMReference("SAP_ComputerSystem.CreationClassName=\"SAP_ComputerSystem\",Name=\"hostA\""),
				false, false, false, null) != null);
		assertTrue(director.stopDataDistribution(1000));
	}

	@Test
	public void distributesAgainAfterTheLastRunEnded() throws Exception {
		WBEMClient client = servers.targetClient;
		OnceDataSource source = new OnceDataSource(new IData[] {hostInput("hostA")}, null);
		AsynchronousDirector director = director(source);
		director.distributeData();
		director.waitForTermination();
		source.data = new IData[] {hostInput("hostB")};
		director.distributeData();
		director.waitForTermination();
		assertFalse(director.isStoppedOnError());
		assertEquals(2, client.enumerateInstanceNames(new ElementName("SAP_ComputerSystem")).size());
	}

	private IData hostInput(String name) throws Exception {
		WBEMClient client = servers.targetClient;
		DeltaElement host = MappingUtility.createDeltaElement(client.getObjectServer(), client.getTargetNamespace(), "SAP_ComputerSystem",
				new String[] {"CreationClassName", "Name"}, new String[] {"SAP_ComputerSystem", name}, null, null);
		return new GenericInputData(Arrays.asList(host), null);
	}

	@Test
	public void stopsOnAnErrorOfTheDataSource() throws Exception {
		AsynchronousDirector director = director(new OnceDataSource(null, new CIMException("source broken", null)));
		director.distributeData();
		director.waitForTermination();
		assertTrue(director.isStoppedOnError());
		assertEquals(1, director.getMyDistributor().getNumberOfSuccessiveFailures());
		assertEquals(0, servers.targetClient.enumerateInstanceNames(new ElementName("SAP_ComputerSystem")).size());
	}
}
