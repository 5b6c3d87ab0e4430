// Stands in for the outside brainstorming server library (seeme.brainstorming), which is not in the tree.
package seeme.brainstorming.soap;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;

import seeme.brainstorming.command.GetMessagesCommand;
import seeme.brainstorming.command.GetMessagesResult;
import seeme.brainstorming.command.PublishSessionCommand;
import seeme.brainstorming.command.PublishSessionResult;
import seeme.brainstorming.command.SyncCommand;
import seeme.brainstorming.command.SyncResult;
import seeme.brainstorming.service.api.BrainstormingSyncService;

/**
 * The brainstorming sync service as a SOAP web service (JAX-WS), for a server outside the editor.
 */
@WebService(name = "BrainstormingSoapService", targetNamespace = BrainstormingSoapService.NAMESPACE)
public interface BrainstormingSoapService extends BrainstormingSyncService {

    String NAMESPACE = "http://soap.brainstorming.seeme/";

    @Override
    @WebMethod
    @WebResult(name = "result")
    PublishSessionResult publish(@WebParam(name = "command") PublishSessionCommand command);

    @Override
    @WebMethod
    @WebResult(name = "result")
    SyncResult sync(@WebParam(name = "command") SyncCommand command);

    @Override
    @WebMethod
    @WebResult(name = "result")
    GetMessagesResult getMessages(@WebParam(name = "command") GetMessagesCommand command);
}
