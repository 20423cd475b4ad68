<%-- Forward "dbfengine" of DBFAction: the .dbf download of the data the action left in the session --%>
<jsp:forward page="/dbfDataExport"/>
