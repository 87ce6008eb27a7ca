/*
 * Copies software-logistics metadata from a source WBEM namespace to a target one by handing a
 * fixed, ordered list of TransferData association descriptors to a TransferDirector. Two static
 * tables describe the product and the functionality parts, and static blocks tune each entry's
 * flags by array position. buildTransferDataList joins both tables and any per-instance extensions
 * into one list without equal duplicates. transferData then creates the director, optionally caps
 * builder errors, and runs the distribution. main wires two clients from command-line arguments
 * and runs one transfer.
 */
package com.sap.sld.api.builder.app.sl;

import com.sap.sld.api.builder.IBuilder;
import com.sap.sld.api.builder.InvalidDataException;
import com.sap.sld.api.builder.TransferBuilder;
import com.sap.sld.api.builder.TransferData;
import com.sap.sld.api.builder.TransferDirector;
import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.util.Version;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.client.WBEMClientFactory;
import com.sap.sld.api.wbem.client.WBEMHttpUtil;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.ArrayList;
import java.util.Iterator;

public class SLMetaDataCarrier {

	private static final Logger logger = Logger.getLogger(SLMetaDataCarrier.class.getName());

	/**
	 * Attached only to entry 0 of each table below, so the whole requirement hangs on the first
	 * descriptor of the product and functionality groups.
	 */
	private static final Version MIN_CARRIER_MODEL_VERSION =
		new Version(1, 5, 30);

	/**
	 * Each constructor call passes, in order: the starting class, its role, the association class,
	 * the class at the other end and that end's role. Most associations appear twice, once from
	 * each end, e.g. MemberOfProductLine at index 0 (Product to ProductLine) and index 6
	 * (ProductLine to Product). The static block below addresses entries by index, so inserting or
	 * reordering entries silently shifts which descriptor receives which settings.
	 */
	private static TransferData[] TRANSDATA_CR_PRODUCT =
		new TransferData[] {
			new TransferData(
				SLDElementNames.C_SAP_Product, SLDElementNames.ROLE_Member,
				SLDElementNames.C_SAP_MemberOfProductLine,
				SLDElementNames.C_SAP_ProductLine,
				SLDElementNames.ROLE_Collection),

			new TransferData(
				SLDElementNames.C_SAP_SoftwareComponent,
				SLDElementNames.ROLE_Member,
				SLDElementNames.C_SAP_MemberOfComponentLine,
				SLDElementNames.C_SAP_SoftwareComponentLine,
				SLDElementNames.ROLE_Collection),

			new TransferData(
				SLDElementNames.C_SAP_Product, SLDElementNames.ROLE_Product,
				SLDElementNames.C_SAP_ProductSoftwareFeatures,
				SLDElementNames.C_SAP_SoftwareFeature,
				SLDElementNames.ROLE_Component),

			new TransferData(
				SLDElementNames.C_SAP_SoftwareFeature,
				SLDElementNames.ROLE_GroupComponent,
				SLDElementNames.C_SAP_SoftwareFeatureSoftwareComponent,
				SLDElementNames.C_SAP_SoftwareComponent,
				SLDElementNames.ROLE_PartComponent),

			new TransferData(
				SLDElementNames.C_SAP_SoftwareComponent,
				SLDElementNames.ROLE_Dependent,
				SLDElementNames.C_SAP_ComponentComponentRequisite,
				SLDElementNames.C_SAP_SoftwareComponent,
				SLDElementNames.ROLE_Antecedent),

			new TransferData(
				SLDElementNames.C_SAP_SoftwareComponent,
				SLDElementNames.ROLE_SystemElement,
				SLDElementNames.C_SAP_SoftwareComponentGuid,
				SLDElementNames.C_SAP_GlobalUniqueID,
				SLDElementNames.ROLE_SameElement),

			new TransferData(
				SLDElementNames.C_SAP_ProductLine,
				SLDElementNames.ROLE_Collection,
				SLDElementNames.C_SAP_MemberOfProductLine,
				SLDElementNames.C_SAP_Product,
				SLDElementNames.ROLE_Member),

			new TransferData(
				SLDElementNames.C_SAP_SoftwareComponentLine,
				SLDElementNames.ROLE_Collection,
				SLDElementNames.C_SAP_MemberOfComponentLine,
				SLDElementNames.C_SAP_SoftwareComponent,
				SLDElementNames.ROLE_Member),

			new TransferData(
				SLDElementNames.C_SAP_SoftwareComponent,
				SLDElementNames.ROLE_Antecedent,
				SLDElementNames.C_SAP_ComponentComponentRequisite,
				SLDElementNames.C_SAP_SoftwareComponent,
				SLDElementNames.ROLE_Dependent),

			new TransferData(
				SLDElementNames.C_SAP_SoftwareFeature,
				SLDElementNames.ROLE_Antecedent,
				SLDElementNames.C_SAP_SuccessorPredecessor,
				SLDElementNames.C_SAP_SoftwareFeature,
				SLDElementNames.ROLE_Dependent),

			// null entries are skipped by includeTransferData
			null };

	static {
		// Entry 0 is the only product entry given both a required model version and a
		// ProductPreparerFactory.
		TRANSDATA_CR_PRODUCT[0].setSynchronizeRoot(true);
		TRANSDATA_CR_PRODUCT[0].setMergeMembers(false);
		TRANSDATA_CR_PRODUCT[0].setCleanupMembers(true);
		TRANSDATA_CR_PRODUCT[0].setMyRequiredModelVersion(
			MIN_CARRIER_MODEL_VERSION);
		TRANSDATA_CR_PRODUCT[0].setMyPreparerFactory(
			new ProductPreparerFactory());

		TRANSDATA_CR_PRODUCT[1].setSynchronizeRoot(true);
		TRANSDATA_CR_PRODUCT[1].setMergeMembers(false);
		TRANSDATA_CR_PRODUCT[1].setCleanupMembers(true);

		// Entry 2 (Product to SoftwareFeature) turns off root merging and turns on cleanup of
		// linked members, as entry 5 does for the GUID association.
		TRANSDATA_CR_PRODUCT[2].setMergeRoots(false);
		TRANSDATA_CR_PRODUCT[2].setMergeMembers(false);
		TRANSDATA_CR_PRODUCT[2].setCleanupMembers(true);
		TRANSDATA_CR_PRODUCT[2].setCleanupLinkedMembers(true);

		// Entry 3 gets only a FeaturePreparerFactory and a member-merge flag; its cleanup settings
		// are left at whatever TransferData defaults to.
		TRANSDATA_CR_PRODUCT[3].setMergeMembers(false);
		TRANSDATA_CR_PRODUCT[3].setMyPreparerFactory(
			new FeaturePreparerFactory());

		// Entries 4 and 8 are the two directions of ComponentComponentRequisite; both carry
		// association properties and the same dependency-context class, so a change to one usually
		// needs the same change to the other.
		TRANSDATA_CR_PRODUCT[4].setMergeMembers(false);
		TRANSDATA_CR_PRODUCT[4].setCleanupMembers(true);
		TRANSDATA_CR_PRODUCT[4].setAssociationProperties(true);
		TRANSDATA_CR_PRODUCT[4].setDependencyContextClassName(
			SLDElementNames.C_SAP_DependencyContext);

		TRANSDATA_CR_PRODUCT[5].setMergeMembers(false);
		TRANSDATA_CR_PRODUCT[5].setMergeRoots(false);
		TRANSDATA_CR_PRODUCT[5].setCleanupMembers(true);
		TRANSDATA_CR_PRODUCT[5].setCleanupLinkedMembers(true);

		// Entries 6 and 7 walk the line associations back from the line to its members, with
		// member synchronization switched off.
		TRANSDATA_CR_PRODUCT[6].setSynchronizeMembers(false);
		TRANSDATA_CR_PRODUCT[6].setMergeMembers(false);
		TRANSDATA_CR_PRODUCT[6].setCleanupMembers(true);
		TRANSDATA_CR_PRODUCT[6].setCleanupLinkedMembers(true);

		TRANSDATA_CR_PRODUCT[7].setSynchronizeMembers(false);
		TRANSDATA_CR_PRODUCT[7].setMergeMembers(false);
		TRANSDATA_CR_PRODUCT[7].setCleanupMembers(true);
		TRANSDATA_CR_PRODUCT[7].setCleanupLinkedMembers(true);

		TRANSDATA_CR_PRODUCT[8].setSynchronizeMembers(false);
		TRANSDATA_CR_PRODUCT[8].setMergeMembers(false);
		TRANSDATA_CR_PRODUCT[8].setCleanupMembers(true);
		TRANSDATA_CR_PRODUCT[8].setAssociationProperties(true);
		TRANSDATA_CR_PRODUCT[8].setDependencyContextClassName(
			SLDElementNames.C_SAP_DependencyContext);

		// Entry 9 (SuccessorPredecessor) is the only product entry that sets member merging to
		// true.
		TRANSDATA_CR_PRODUCT[9].setSynchronizeRoot(true);
		TRANSDATA_CR_PRODUCT[9].setMergeMembers(true);
		TRANSDATA_CR_PRODUCT[9].setMergeRoots(false);
		TRANSDATA_CR_PRODUCT[9].setCleanupMembers(true);
	}


	/**
	 * Built the same way as the product table: fourteen descriptors at indices 0 to 13, with a
	 * trailing null at 14 that the static block never touches.
	 */
	private static TransferData[] TRANSDATA_CR_FUNCTIONALITY =
		new TransferData[] {
			new TransferData(
				SLDElementNames.C_SAP_FunctionalEntity,
				SLDElementNames.ROLE_Member,
				SLDElementNames.C_SAP_MemberOfFunctionalEntityLine,
				SLDElementNames.C_SAP_FunctionalEntityLine,
				SLDElementNames.ROLE_Collection),

			new TransferData(
				SLDElementNames.C_SAP_Product,
				SLDElementNames.ROLE_GroupComponent,
				SLDElementNames.C_SAP_ProductShipsFunctionalElement,
				SLDElementNames.C_SAP_FunctionalElement,
				SLDElementNames.ROLE_PartComponent),

			new TransferData(
				SLDElementNames.C_SAP_SoftwareComponent,
				SLDElementNames.ROLE_Antecedent,
				SLDElementNames.C_SAP_FunctionalElementSC,
				SLDElementNames.C_SAP_FunctionalElement,
				SLDElementNames.ROLE_Dependent),

			new TransferData(
				SLDElementNames.C_SAP_FunctionalElement,
				SLDElementNames.ROLE_GroupComponent,
				SLDElementNames.C_SAP_GeneralMemberOfFunctionalElement,
				SLDElementNames.C_SAP_FunctionalElement,
				SLDElementNames.ROLE_PartComponent),

			new TransferData(
				SLDElementNames.C_SAP_FunctionalEntity,
				SLDElementNames.ROLE_Dependent,
				SLDElementNames.C_SAP_FunctionalRequirement,
				SLDElementNames.C_SAP_FunctionalEntity,
				SLDElementNames.ROLE_Antecedent),

			new TransferData(
				SLDElementNames.C_SAP_FunctionalEntity,
				SLDElementNames.ROLE_Dependent,
				SLDElementNames.C_SAP_FunctionalExtension,
				SLDElementNames.C_SAP_FunctionalEntity,
				SLDElementNames.ROLE_Antecedent),

			new TransferData(
				SLDElementNames.C_SAP_FunctionalEntityLine,
				SLDElementNames.ROLE_Collection,
				SLDElementNames.C_SAP_MemberOfFunctionalEntityLine,
				SLDElementNames.C_SAP_FunctionalEntity,
				SLDElementNames.ROLE_Member),

			new TransferData(
				SLDElementNames.C_SAP_FunctionalElement,
				SLDElementNames.ROLE_PartComponent,
				SLDElementNames.C_SAP_ProductShipsFunctionalElement,
				SLDElementNames.C_SAP_Product,
				SLDElementNames.ROLE_GroupComponent),

			new TransferData(
				SLDElementNames.C_SAP_FunctionalElement,
				SLDElementNames.ROLE_Dependent,
				SLDElementNames.C_SAP_FunctionalElementSC,
				SLDElementNames.C_SAP_SoftwareComponent,
				SLDElementNames.ROLE_Antecedent),

			new TransferData(
				SLDElementNames.C_SAP_FunctionalElement,
				SLDElementNames.ROLE_PartComponent,
				SLDElementNames.C_SAP_GeneralMemberOfFunctionalElement,
				SLDElementNames.C_SAP_FunctionalElement,
				SLDElementNames.ROLE_GroupComponent),

			new TransferData(
				SLDElementNames.C_SAP_FunctionalEntity,
				SLDElementNames.ROLE_Antecedent,
				SLDElementNames.C_SAP_FunctionalRequirement,
				SLDElementNames.C_SAP_FunctionalEntity,
				SLDElementNames.ROLE_Dependent),

			new TransferData(
				SLDElementNames.C_SAP_FunctionalEntity,
				SLDElementNames.ROLE_Antecedent,
				SLDElementNames.C_SAP_FunctionalExtension,
				SLDElementNames.C_SAP_FunctionalEntity,
				SLDElementNames.ROLE_Dependent),

			new TransferData(
				SLDElementNames.C_SAP_FunctionalElement,
				SLDElementNames.ROLE_Antecedent,
				SLDElementNames.C_SAP_FunctionalSettingDataElement,
				SLDElementNames.C_SAP_FunctionalSettingData,
				SLDElementNames.ROLE_Dependent),

			new TransferData(
				SLDElementNames.C_SAP_FunctionalSettingData,
				SLDElementNames.ROLE_Antecedent,
				SLDElementNames.C_SAP_OverrideFunctionalSettingData,
				SLDElementNames.C_SAP_FunctionalSettingData,
				SLDElementNames.ROLE_Dependent),

			null };

	static {
		// As in the product table, only entry 0 carries the minimum model version; unlike it, no
		// preparer factory is set here.
		TRANSDATA_CR_FUNCTIONALITY[0].setSynchronizeRoot(true);
		TRANSDATA_CR_FUNCTIONALITY[0].setMergeMembers(false);
		TRANSDATA_CR_FUNCTIONALITY[0].setCleanupMembers(true);
		TRANSDATA_CR_FUNCTIONALITY[0].setMyRequiredModelVersion(
			MIN_CARRIER_MODEL_VERSION);

		TRANSDATA_CR_FUNCTIONALITY[1].setSynchronizeMembers(false);
		TRANSDATA_CR_FUNCTIONALITY[1].setMergeMembers(false);
		TRANSDATA_CR_FUNCTIONALITY[1].setCleanupMembers(true);

		TRANSDATA_CR_FUNCTIONALITY[2].setSynchronizeMembers(false);
		TRANSDATA_CR_FUNCTIONALITY[2].setMergeMembers(false);
		TRANSDATA_CR_FUNCTIONALITY[2].setCleanupMembers(true);

		TRANSDATA_CR_FUNCTIONALITY[3].setSynchronizeMembers(false);
		TRANSDATA_CR_FUNCTIONALITY[3].setMergeMembers(false);
		TRANSDATA_CR_FUNCTIONALITY[3].setCleanupMembers(true);

		TRANSDATA_CR_FUNCTIONALITY[4].setSynchronizeMembers(false);
		TRANSDATA_CR_FUNCTIONALITY[4].setMergeMembers(false);
		TRANSDATA_CR_FUNCTIONALITY[4].setCleanupMembers(true);
		// Entries 4, 5, 10 and 11 cover FunctionalRequirement and FunctionalExtension in both
		// directions and are the only functionality entries given association properties and a
		// dependency-context class.
		TRANSDATA_CR_FUNCTIONALITY[4].setAssociationProperties(true);
		TRANSDATA_CR_FUNCTIONALITY[4].setDependencyContextClassName(
			SLDElementNames.C_SAP_DependencyContext);

		TRANSDATA_CR_FUNCTIONALITY[5].setSynchronizeMembers(false);
		TRANSDATA_CR_FUNCTIONALITY[5].setMergeMembers(false);
		TRANSDATA_CR_FUNCTIONALITY[5].setCleanupMembers(true);
		TRANSDATA_CR_FUNCTIONALITY[5].setAssociationProperties(true);
		TRANSDATA_CR_FUNCTIONALITY[5].setDependencyContextClassName(
			SLDElementNames.C_SAP_DependencyContext);

		TRANSDATA_CR_FUNCTIONALITY[6].setSynchronizeMembers(false);
		TRANSDATA_CR_FUNCTIONALITY[6].setMergeMembers(false);
		TRANSDATA_CR_FUNCTIONALITY[6].setCleanupMembers(true);
		// Entry 6 is the only functionality entry that also cleans up linked members.
		TRANSDATA_CR_FUNCTIONALITY[6].setCleanupLinkedMembers(true);

		TRANSDATA_CR_FUNCTIONALITY[7].setSynchronizeMembers(false);
		TRANSDATA_CR_FUNCTIONALITY[7].setMergeMembers(false);
		TRANSDATA_CR_FUNCTIONALITY[7].setCleanupMembers(true);

		TRANSDATA_CR_FUNCTIONALITY[8].setSynchronizeMembers(false);
		TRANSDATA_CR_FUNCTIONALITY[8].setMergeMembers(false);
		TRANSDATA_CR_FUNCTIONALITY[8].setCleanupMembers(true);

		TRANSDATA_CR_FUNCTIONALITY[9].setSynchronizeMembers(false);
		TRANSDATA_CR_FUNCTIONALITY[9].setMergeMembers(false);
		TRANSDATA_CR_FUNCTIONALITY[9].setCleanupMembers(true);

		TRANSDATA_CR_FUNCTIONALITY[10].setSynchronizeMembers(false);
		TRANSDATA_CR_FUNCTIONALITY[10].setMergeMembers(false);
		TRANSDATA_CR_FUNCTIONALITY[10].setCleanupMembers(true);
		TRANSDATA_CR_FUNCTIONALITY[10].setAssociationProperties(true);
		TRANSDATA_CR_FUNCTIONALITY[10].setDependencyContextClassName(
			SLDElementNames.C_SAP_DependencyContext);

		TRANSDATA_CR_FUNCTIONALITY[11].setSynchronizeMembers(false);
		TRANSDATA_CR_FUNCTIONALITY[11].setMergeMembers(false);
		TRANSDATA_CR_FUNCTIONALITY[11].setCleanupMembers(true);
		TRANSDATA_CR_FUNCTIONALITY[11].setAssociationProperties(true);
		TRANSDATA_CR_FUNCTIONALITY[11].setDependencyContextClassName(
			SLDElementNames.C_SAP_DependencyContext);

		// Entries 12 and 13 (functional setting data) set just cleanup and merge, leaving member
		// synchronization at its default.
		TRANSDATA_CR_FUNCTIONALITY[12].setCleanupMembers(true);
		TRANSDATA_CR_FUNCTIONALITY[12].setMergeMembers(false);

		TRANSDATA_CR_FUNCTIONALITY[13].setCleanupMembers(true);
		TRANSDATA_CR_FUNCTIONALITY[13].setMergeMembers(false);
	}

	/**
	 * Applied by main to the socket read timeout of both command-line clients; the carrier itself
	 * never uses it.
	 */
	private static final int TEST_REQUEST_TIMEOUT = 600000;

	private final WBEMClient mySourceClient;

	private final WBEMClient myTargetClient;

	/**
	 * Per-instance additions filled by extendTransferData; deduplicated on insertion and appended
	 * after both static tables when the list is built.
	 */
	private final ArrayList<TransferData> extendedTransferData = new ArrayList<TransferData>();

	/**
	 * Zero by default; transferData passes it to the builders only when it is greater than zero,
	 * so zero or a negative value leaves the builders' own limit unchanged.
	 */
	private int maxErrorCount = 0;

	/**
	 * Both clients are mandatory; a null for either one fails construction at once instead of
	 * surfacing later inside the director.
	 */
	public SLMetaDataCarrier(
			WBEMClient aSourceClient, WBEMClient aTargetClient) {
		mySourceClient = aSourceClient;
		if (mySourceClient == null)
			throw new IllegalArgumentException(
				"Source client for the SL meta data carrier not set");

		myTargetClient = aTargetClient;
		if (myTargetClient == null)
			throw new IllegalArgumentException(
				"Target client for the SL meta data carrier not set");
	}

	/**
	 * Builds a new TransferDirector and a fresh descriptor list on every call, so changes made
	 * through extendTransferData or setMaxErrorCount between calls take effect on the next run.
	 * CIMException and InvalidDataException from the director propagate to the caller, and the
	 * success message is logged only when distributeData returns normally.
	 */
	public void transferData()
			throws CIMException, InvalidDataException {
		// The isLogging guard avoids building the argument array and calling toString on both
		// clients when debug output is off.
		if (logger.isLogging(Level.DEBUG))
			logger.debug(
				"Starting SL meta data transfer from {0} to {1}.",
				new Object[] { mySourceClient.toString(),
					myTargetClient.toString() });

		TransferDirector director = new TransferDirector(
			mySourceClient, myTargetClient);
		// The error limit is pushed into the builders the director already holds, before any data
		// is added or distributed, so it is in force for the whole run.
		if (maxErrorCount > 0) {
			Iterator<IBuilder> builderIter = director.getMyBuilders().iterator();
			while (builderIter.hasNext()) {
				// The cast requires every builder returned by getMyBuilders to be a
				// TransferBuilder; any other IBuilder type would raise a ClassCastException here.
				TransferBuilder nextBuilder =
					(TransferBuilder) builderIter.next();
				nextBuilder.setMaxErrorCount(maxErrorCount);
			}
		}
		// The full list is assembled just before distribution; distributeData then runs the
		// transfer with the builders configured above.
		director.addTransferDataList(buildTransferDataList());
		director.distributeData();

		if (logger.isLogging(Level.DEBUG))
			logger.debug(
				"Successfully finished the SL meta data transfer from {0} to {1}.",
				new Object[] { mySourceClient.toString(),
					myTargetClient.toString() });
	}

	/**
	 * Order is product table, then functionality table, then extensions. Because
	 * includeTransferData replaces an equal entry at its existing index, a later source overrides
	 * an earlier one's settings but keeps the earlier position. For example, an extension equal to
	 * product entry 3 replaces it at index 3 rather than being appended at the end.
	 */
	private ArrayList<TransferData> buildTransferDataList() {
		ArrayList<TransferData> result = new ArrayList<TransferData>();
		for (int i = 0; i < TRANSDATA_CR_PRODUCT.length; i++)
			includeTransferData(TRANSDATA_CR_PRODUCT[i], result);

		for (int i = 0; i < TRANSDATA_CR_FUNCTIONALITY.length; i++)
			includeTransferData(TRANSDATA_CR_FUNCTIONALITY[i], result);

		// Extensions come last so that they win over equal built-in descriptors.
		Iterator<TransferData> transDataIter = extendedTransferData.iterator();
		while (transDataIter.hasNext()) {
			TransferData extTransData =
				transDataIter.next();
			includeTransferData(extTransData, result);
		}

		return result;
	}

	/**
	 * Skips null, which lets the tables end with a null element. Equality is decided by
	 * TransferData.equals through indexOf, which gives a linear scan per insertion.
	 */
	private void includeTransferData(
			TransferData transData, ArrayList<TransferData> transList) {
		if (transData == null)
			return;

		// an equal entry already in the list is replaced in place
		int ietd = transList.indexOf(transData);
		if (ietd < 0)
			transList.add(transData);
		else
			transList.set(ietd, transData);
	}

	/**
	 * Goes through the same duplicate rule as the tables, so adding an equal descriptor twice
	 * keeps only the last one, at the first one's index.
	 */
	public void extendTransferData(TransferData transData) {
		includeTransferData(transData, extendedTransferData);
	}

	public int getMaxErrorCount() {
		return maxErrorCount;
	}

	/**
	 * Read only when transferData runs, so it must be set before that call to affect it.
	 */
	public void setMaxErrorCount(int maxErrCount) {
		maxErrorCount = maxErrCount;
	}


	/**
	 * Requires exactly the ten positional arguments: host, port, user, password and namespace for
	 * the source, then the same five for the target. Anything after the tenth is scanned only for
	 * loglevel= options.
	 */
	public static void main(String[] args) {
		// With fewer than ten arguments, nothing is connected; the usage text goes to standard
		// error and main returns.
		if (args.length < 10) {
			printUsage();
			return;
		}

		try {
			String host1 = args[0];
			// Integer.parseInt throws NumberFormatException for a non-numeric port, and neither
			// catch clause below handles it, so it ends main.
			int port1 = Integer.parseInt(args[1]);
			String user1 = args[2];
			String pwd1 = args[3];
			CIMNamespace namespace1 = new CIMNamespace(args[4]);

			// The first client is the source of the transfer, because it is passed first to the
			// constructor below.
			WBEMClient client1 = WBEMClientFactory.newInstance().createClient(
				WBEMClientFactory.newHttpURL(host1, port1), user1, pwd1);
			client1.setTargetNamespace(namespace1);
			WBEMHttpUtil.setSocketReadTimeout(client1, TEST_REQUEST_TIMEOUT);

			String host2 = args[5];
			int port2 = Integer.parseInt(args[6]);
			String user2 = args[7];
			String pwd2 = args[8];
			CIMNamespace namespace2 = new CIMNamespace(args[9]);

			WBEMClient client2 = WBEMClientFactory.newInstance().createClient(
				WBEMClientFactory.newHttpURL(host2, port2), user2, pwd2);
			client2.setTargetNamespace(namespace2);
			WBEMHttpUtil.setSocketReadTimeout(client2, TEST_REQUEST_TIMEOUT);

			// Unknown extra arguments are ignored. If several loglevel= options are given, each
			// one is applied in turn, so the last one wins.
			for (int i = 10; i < args.length; i++) {
				if (args[i].startsWith("loglevel=")) {
					// substring(9) drops the nine characters of the "loglevel=" prefix, so
					// "loglevel=DEBUG" yields "DEBUG".
					Logger.setGlobalLogLevel(
						Level.getLevel(args[i].substring(9)));
					logger.info(
						"Log level set to {0}.",
						new Object[] { Logger.getGlobalLogLevel().toString() });
				}
			}

			// The log level is set before the transfer starts, so the debug messages in
			// transferData follow it.
			SLMetaDataCarrier tester = new SLMetaDataCarrier(
				client1, client2);
			tester.transferData();
			System.out.println("");
			System.out
				.println("SL meta data transfer finished successfully.");
			System.out.println("");
		} catch (CIMException ce) {
			System.err.println("");
			System.err.println("Failed to transfer the SL meta data.");
			System.err.println("");
			ce.printStackTrace();
		} catch (InvalidDataException ivde) {
			System.err.println("");
			System.err
				.println("Transfer of SL meta data not possible due to invalid data.");
			System.err.println("");
			ivde.printStackTrace();
		}
	}

	/**
	 * Prints the expected argument layout to standard error, matching the ten positional arguments
	 * and the optional log level that main reads.
	 */
	private static void printUsage() {
		String name = SLMetaDataCarrier.class.getName();
		System.err.println();
		System.err.println("Usage of " + name
			+ "\nto test the transfer of SL meta data from namespace 1 to 2:");
		System.err
			.println("============================================================");
		System.err.println(" <host1> <port1> <user1> <pwd1> <namespace1>");
		System.err.println(" <host2> <port2> <user2> <pwd2> <namespace2>");
		System.err.println(" [loglevel=DEBUG/FINE/...]");
		System.err.println();
	}

}
