/*
 * Keeps the default name domain resolved from the repository. NoNameDomain and InvalidName from
 * init propagate unchanged, and finish drops the reference.
 */
package cdmw.namingandrepository;

import eu.cardamom.CdmwNamingAndRepository.InvalidName;
import eu.cardamom.CdmwNamingAndRepository.NoNameDomain;
import eu.cardamom.CdmwNamingAndRepository.Repository;

public class RepositoryInterface {

	private static org.omg.CORBA.Object m_defaultNameDomain;

	public static void init(String defaultDomainName, Repository repository) throws NoNameDomain, InvalidName {
		m_defaultNameDomain = repository.resolve_name_domain(defaultDomainName);
	}

	public static void finish() {
		m_defaultNameDomain = null;
	}
}
