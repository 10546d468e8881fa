<@e.page title="欢迎">
<p class="name">${account.username}</p>
<p class="number">${12345}</p>
</@e.page>
