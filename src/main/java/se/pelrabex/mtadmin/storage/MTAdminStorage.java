/*
 * Turns each of five remote service interfaces into a dynamic proxy that forwards every method
 * call to one shared ServletConnection. The connection uses the URL and bearer token of the server
 * held by the given ServerConnection. For each call, the handler checks the invoked interface
 * method for AsyncCall and TransactionRequired annotations and passes the two results as flags, so
 * callers use the getters like local service objects.
 */
package se.pelrabex.mtadmin.storage;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import se.pelrabex.mt.server.AsyncCall;
import se.pelrabex.mt.server.DocumentService;
import se.pelrabex.mt.server.ModelService;
import se.pelrabex.mt.server.RepositoryService;
import se.pelrabex.mt.server.ServletConnection;
import se.pelrabex.mt.server.StoreService;
import se.pelrabex.mt.server.SymbolService;
import se.pelrabex.mt.server.TransactionRequired;
import se.pelrabex.mtadmin.ServerConnection;

public class MTAdminStorage
{
    private final DocumentService documentService;
    private final ModelService modelService;
    private final SymbolService symbolService;
    private final RepositoryService repositoryService;
    private final StoreService storeService;

    /**
     * The handlers read this field when a call is made, not when the proxy is built, so assigning
     * it after the proxies is fine as long as no proxy is invoked inside the constructor.
     */
    private final ServletConnection servlet;

    public MTAdminStorage(ServerConnection connection)
    {
        this.documentService = createRemoteProxy(DocumentService.class);
        this.modelService = createRemoteProxy(ModelService.class);
        this.symbolService = createRemoteProxy(SymbolService.class);
        this.repositoryService = createRemoteProxy(RepositoryService.class);
        this.storeService = createRemoteProxy(StoreService.class);
        // The server object is fixed here, while getBearerToken runs each time ServletConnection
        // invokes the method reference.
        this.servlet = new ServletConnection(connection.getServer().getURL(),
                connection.getServer()::getBearerToken);
    }

    public DocumentService getDocumentService()
    {
        return documentService;
    }

    public ModelService getModelService()
    {
        return modelService;
    }

    public SymbolService getSymbolService()
    {
        return symbolService;
    }

    public RepositoryService getRepositoryService()
    {
        return repositoryService;
    }
    
    public StoreService getStoreService()
    {
        return storeService;
    }

    private <T> T createRemoteProxy(Class<T> serviceInterface)
    {
        return (T) Proxy.newProxyInstance(
                serviceInterface.getClassLoader(),
                new Class[]
                {
                    serviceInterface
                },
                new InvocationHandler()
                {

                    @Override
                    public Object invoke(Object proxy, Method method,
                            Object[] args) throws Throwable
                    {

                        // Proxy passes null rather than an empty array for methods without
                        // parameters, so this normalizes the argument list before it reaches the
                        // servlet.
                        if (args == null)
                            args = new Object[0];

                        boolean async = isAsynchronous(method);
                        boolean tx = isTransactionRequired(method);

                        return servlet.call(serviceInterface, method, args, async, tx);
                    }
                });
    }

    /**
     * Only the annotation on the interface method that the proxy received counts, since that is
     * the Method handed to invoke.
     */
    private boolean isTransactionRequired(Method method)
    {
        TransactionRequired txAttr = method.
                getAnnotation(TransactionRequired.class);
        return txAttr != null;
    }

    private boolean isAsynchronous(Method method)
    {
        AsyncCall asyncAttr = method.
                getAnnotation(AsyncCall.class);
        return asyncAttr != null;
    }
}
